package app.ai.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DateRangeKt;
import androidx.compose.material.icons.filled.EditKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import app.editor.ClickHandlerLambda;
import app.ui.ComposeCalls;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Three modes picked by $kind: 0 hands the captured values to Rb.i_2.n, 1 runs a D.P_2 callback,
 * and any other value draws an edit or date icon button.
 */
public final class DateOrEditIconLambda implements kotlin.jvm.functions.Function2 {

    public final int $changed;
    public final Object $callback;
    public final Object $modifier;
    public final int $kind;

    /**
     * This constructor always sets kind 1, so $callback is a D.P_2 whenever case 1 casts it.
     */
    public DateOrEditIconLambda(int changed, D.P_2 callback, Object modifier) {
        this.$kind = 1;
        this.$callback = callback;
        this.$changed = changed;
        this.$modifier = modifier;
    }

    /**
     * Kind is taken as given. Kind 0 needs a Function0 in $modifier and kinds above 1 need a Modifier;
     * otherwise the casts below throw ClassCastException.
     */
    public DateOrEditIconLambda(int changed, Function1 callback, Object modifier, int kind) {
        this.$kind = kind;
        this.$changed = changed;
        this.$callback = callback;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer;
        ComposerImpl composerImpl;
        Unit unit = Unit.INSTANCE;

        switch (this.$kind) {
            case 0: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    Function0 modifier = (Function0) $modifier;
                    Function1 callback = (Function1) $callback;
                    // The stored $changed goes in as the first int argument, and 0 is passed as
                    // the flags.
                    Rb.i_2.n($changed, callback, modifier, composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 1: {
                composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                // Low bits equal to 2 make this false, so 6 gives false and 7 gives true. Bit 0
                // is not read.
                boolean shouldCompose = (changedFlags & 3) != 2;
                int forceFlag = 1 & changedFlags;
                composerImpl = (ComposerImpl) composer;
                if (shouldCompose || !composerImpl.getSkipping()) {
                    ((D.P_2) $callback).e($changed, $modifier, composerImpl, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            default: {
                composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                boolean shouldCompose = (changedFlags & 3) != 2;
                int forceFlag = 1 & changedFlags;
                composerImpl = (ComposerImpl) composer;
                if (shouldCompose || !composerImpl.getSkipping()) {
                    // The edit icon shows while $changed holds the picker display mode (0).
                    boolean showEdit = $changed == 0;
                    Object emptyMarker = Composer.Companion.getEmpty();
                    Function1 callback = (Function1) $callback;
                    if (showEdit) {
                        composerImpl.startReplaceGroup(-101264927);
                        // The icon is built once and kept in a static field, so later calls reuse
                        // it without rebuilding the path. The date icon works the same way.
                        ImageVector editIcon = EditKt.getEdit(Icons.Filled.INSTANCE);
                        String description = StringResources_androidKt.stringResource(2131820915, composerImpl, 0);
                        // A new click handler is made and stored only when changed(callback) returns
                        // true or the slot still holds the empty marker. Otherwise the kept
                        // handler is reused.
                        boolean callbackChanged = composerImpl.changed(callback);
                        Object onClick = composerImpl.rememberedValue();
                        if (callbackChanged || onClick == emptyMarker) {
                            onClick = new ClickHandlerLambda(14, callback);
                            composerImpl.updateRememberedValue(onClick);
                        }
                        ComposeCalls.IconAction((Function0) onClick, editIcon, description, (Modifier) $modifier, composerImpl, 0);
                        composerImpl.endReplaceGroup();
                    } else {
                        // This branch passes a different group key than the edit branch, and
                        // both branches end with endReplaceGroup().
                        composerImpl.startReplaceGroup(-100967048);
                        ImageVector dateRangeIcon = DateRangeKt.getDateRange(Icons.Filled.INSTANCE);
                        String description2 = StringResources_androidKt.stringResource(2131820913, composerImpl, 0);
                        boolean callbackChanged2 = composerImpl.changed(callback);
                        Object onClick2 = composerImpl.rememberedValue();
                        if (callbackChanged2 || onClick2 == emptyMarker) {
                            onClick2 = new ClickHandlerLambda(15, callback);
                            composerImpl.updateRememberedValue(onClick2);
                        }
                        ComposeCalls.IconAction((Function0) onClick2, dateRangeIcon, description2, (Modifier) $modifier, composerImpl, 0);
                        composerImpl.endReplaceGroup();
                    }
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
        }
        return unit;
    }
}
