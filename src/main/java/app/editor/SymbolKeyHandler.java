package app.editor;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.SavedStateHandle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

/**
 * Applies a pending symbol key once, then clears it from saved state so it is not applied again.
 */
public final class SymbolKeyHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ MutableState symbolState;
    public final /* synthetic */ EditorViewModel viewModel;
    public final /* synthetic */ SavedStateHandle stateHandle;

    public SymbolKeyHandler(MutableState symbolState, EditorViewModel editorViewModel, SavedStateHandle handle, Continuation continuation) {
        super(2, continuation);
        this.symbolState = symbolState;
        this.viewModel = editorViewModel;
        this.stateHandle = handle;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SymbolKeyHandler(this.symbolState, this.viewModel, this.stateHandle, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SymbolKeyHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown here before any work is done.
        ResultKt.throwOnFailure(obj);
        String symbolKey = (String) this.symbolState.getValue();
        // A null key means nothing is pending, and the handler does nothing.
        if (symbolKey != null) {
            // The stored key has the form "first:second"
            List parts = StringsKt.split(symbolKey, new String[]{":"}, false, 0);
            this.viewModel.onEvent(new UpdateIconAction((String) parts.get(0), (String) parts.get(1)));
            SavedStateHandle handle = this.stateHandle;
            // The key is removed from every map of the store so that no stored value, provider or
            // flow can restore it later.
            handle.remove("symbolKey");
            handle.clearSavedStateProvider("symbolKey");
            /* SavedStateHandle's own removal, written against its internals. It reads the handle's private
               maps, which app code cannot reach; the two calls above do the same.
            SavedStateStore store = handle.b;
            ((LinkedHashMap) store.values).remove("symbolKey");
            ((LinkedHashMap) store.providers).remove("symbolKey");
            ((LinkedHashMap) store.flows).remove("symbolKey");
            if (handle.a.remove("symbolKey") != null) {
                throw new ClassCastException();
            }
            */
        }
        return Unit.INSTANCE;
    }
}
