package app.editor;

import androidx.lifecycle.O_2;
import base.Unit;
import continuation.Continuation;
import coroutineimpl.SuspendLambda;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import result.Results;
import runtime.ValueState;
import savedstate.SavedStateStore;
import text.Strings;

import java.util.LinkedHashMap;
import java.util.List;

import app.coroutine.ActionContext;

/**
 * Applies a pending symbol key once, then clears it from saved state so it is not applied again.
 */
public final class SymbolKeyHandler extends SuspendLambda implements Function2 {
    public final /* synthetic */ ValueState symbolState;
    public final /* synthetic */ EditorViewModel viewModel;
    public final /* synthetic */ O_2 stateHandle;

    public SymbolKeyHandler(ValueState valueState, EditorViewModel editorViewModel, O_2 handle, Continuation continuation) {
        super(2, continuation);
        this.symbolState = valueState;
        this.viewModel = editorViewModel;
        this.stateHandle = handle;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SymbolKeyHandler(this.symbolState, this.viewModel, this.stateHandle, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SymbolKeyHandler) create((ActionContext) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here before any work is done.
        Results.throwOnFailure(obj);
        String str = (String) this.symbolState.getValue();
        // A null key means nothing is pending, and the handler does nothing.
        if (str != null) {
            // The stored key has the form "first:second"
            List parts = Strings.split(str, new String[]{":"}, 0, 6);
            this.viewModel.onAction(new UpdateIconAction((String) parts.get(0), (String) parts.get(1)));
            O_2 handle = this.stateHandle;
            // The key is removed from every map of the store so that no stored value, provider or
            // flow can restore it later.
            SavedStateStore store = handle.b;
            ((LinkedHashMap) store.values).remove("symbolKey");
            ((LinkedHashMap) store.providers).remove("symbolKey");
            ((LinkedHashMap) store.flows).remove("symbolKey");
            if (handle.a.remove("symbolKey") != null) {
                throw new ClassCastException();
            }
        }
        return Unit.INSTANCE;
    }
}
