/*
 * Compose item-content callback for a lazy list. The list calls invoke with the item scope, the
 * item index, the composer and change flags, and the lambda decides whether to recompose, then
 * reads the item at that index and emits a row. Callbacks handed to each row are remembered in the
 * composer's slot table, so they keep their identity across recompositions unless their key
 * changes. The kind field, fixed at construction, picks the branch for every call.
 */
package app.editor;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import catalog.CatalogItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import app.suggestion.Suggestion;
import listitems.ActionLambda;
import listitems.ForwardingLambda;
import listitems.ItemClickLambda;
import model.DisplayMode;
import rows.EntryRows;
import widgets.CatalogRows;

import java.util.List;

/**
 * Renders one row of a lazy list. kind 0 shows a Suggestion row wired to the view model, and any
 * other kind shows a CatalogItem row wired to a Function2 handler.
 */
public final class ItemContentLambda implements Function4 {
    /**
     * Chooses the branch in invoke, and with it how items and target are cast.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ List items;
    public final /* synthetic */ boolean selected;
    // The view model for kind 0, the item handler for every other kind
    public final /* synthetic */ Object target;

    public /* synthetic */ ItemContentLambda(List items, boolean isSelected, Object target, int kind) {
        this.kind = kind;
        this.items = items;
        selected = isSelected;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0: {
                LazyItemScope scope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int incomingFlags = ((Number) obj4).intValue();
                int changedFlags;
                // Bits 6 hold the scope's change state; when the caller left them 0, the composer
                // compares the scope and stores 4 for changed or 2 for unchanged.
                if ((incomingFlags & 6) == 0) {
                    changedFlags = (((ComposerImpl) composer).changed(scope) ? 4 : 2) | incomingFlags;
                } else {
                    changedFlags = incomingFlags;
                }
                // Bits 48 do the same for the index: 32 if it changed, 16 if not.
                if ((incomingFlags & 48) == 0) {
                    changedFlags |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
                }
                // The masked value equals 146 only when scope reads 2, index reads 16, bit 128 is
                // set and bit 1 is clear; for example, incoming 0 with nothing changed gives 18,
                // and 18 & 147 = 18, so the row still runs.
                boolean shouldRun = (changedFlags & 147) != 146;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Even when nothing changed, the body runs unless the composer is currently
                // skipping.
                if (shouldRun || !composerImpl.getSkipping()) {
                    // The index must lie inside items, since List.get throws otherwise, and each
                    // element must be a Suggestion.
                    Suggestion entry = (Suggestion) this.items.get(index);
                    // Every startReplaceGroup here is closed by a matching endReplaceGroup, in reverse
                    // order. Adding or removing one unbalances the composer.
                    composerImpl.startReplaceGroup(987772099);
                    composerImpl.startReplaceGroup(31867938);
                    EditorViewModel vm = (EditorViewModel) this.target;
                    // The update callback is rebuilt only on first composition or when a different
                    // view model instance arrives, so entryRow receives a stable function between
                    // recompositions.
                    boolean changed = composerImpl.changedInstance(vm);

                    Object updateCallback = composerImpl.rememberedValue();
                    if (changed || updateCallback == Composer.Companion.getEmpty()) {
                        updateCallback = new EditorCallbackLambda(vm, 0);
                        composerImpl.updateRememberedValue(updateCallback);
                    }
                    Function1 updateFn = (Function1) updateCallback;
                    composerImpl.endReplaceGroup();

                    EntryRows.entryRow(
                        null,
                        selected,
                        entry,
                        updateFn,
                        composerImpl,
                        0
                    );
                    composerImpl.endReplaceGroup();
                } else {
                    // Skipping moves the composer past this group so that later slots still line
                    // up.
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                LazyItemScope scope2 = (LazyItemScope) obj;
                int index2 = ((Number) obj2).intValue();
                Composer composer2 = (Composer) obj3;
                int incomingFlags2 = ((Number) obj4).intValue();
                int changedFlags2;
                if ((incomingFlags2 & 6) == 0) {
                    changedFlags2 = (((ComposerImpl) composer2).changed(scope2) ? 4 : 2) | incomingFlags2;
                } else {
                    changedFlags2 = incomingFlags2;
                }
                if ((incomingFlags2 & 48) == 0) {
                    changedFlags2 |= ((ComposerImpl) composer2).changed(index2) ? 32 : 16;
                }
                boolean shouldRun2 = (changedFlags2 & 147) != 146;
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                if (shouldRun2 || !composerImpl2.getSkipping()) {
                    // In this branch elements must be CatalogItem instances and target must be a
                    // Function2.
                    CatalogItem item = (CatalogItem) this.items.get(index2);
                    composerImpl2.startReplaceGroup(796633152);
                    DisplayMode mode = DisplayMode.Minimal;
                    composerImpl2.startReplaceGroup(-528484993);
                    // Click and action callbacks are singletons, so they are stored once on first
                    // composition with no key that could invalidate them.
                    Object clickCallback = composerImpl2.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    if (clickCallback == empty) {
                        clickCallback = ItemClickLambda.INSTANCE;
                        composerImpl2.updateRememberedValue(clickCallback);
                    }
                    Function1 clickFn = (Function1) clickCallback;
                    composerImpl2.endReplaceGroup();
                    composerImpl2.startReplaceGroup(-528483434);
                    Function2 handler = (Function2) this.target;
                    // Unlike the view model branch, the handler is compared by equality through
                    // changed, not by instance, before the forwarding wrapper is rebuilt.
                    boolean changed2 = composerImpl2.changed(handler);
                    Object forwardCallback = composerImpl2.rememberedValue();
                    if (changed2 || forwardCallback == empty) {
                        forwardCallback = new ForwardingLambda(handler, 0);
                        composerImpl2.updateRememberedValue(forwardCallback);
                    }
                    Function2 forwardFn = (Function2) forwardCallback;
                    composerImpl2.endReplaceGroup();
                    composerImpl2.startReplaceGroup(-528478305);
                    Object actionCallback = composerImpl2.rememberedValue();
                    if (actionCallback == empty) {
                        actionCallback = ActionLambda.INSTANCE;
                        composerImpl2.updateRememberedValue(actionCallback);
                    }
                    Function0 actionFn = (Function0) actionCallback;
                    composerImpl2.endReplaceGroup();
                    CatalogRows.catalogRow(null, this.selected, mode, item, clickFn, forwardFn, actionFn, composerImpl2, 1597824);
                    composerImpl2.endReplaceGroup();
                } else {
                    // A skipped row still has to move the composer to the end of its group so the
                    // slot table stays in step.
                    composerImpl2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
