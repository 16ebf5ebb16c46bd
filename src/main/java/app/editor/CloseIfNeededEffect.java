/*
 * A one-shot coroutine body that reads an editor UI state captured at construction and, depending
 * on it, asks a ScreenController to close; it has no suspension point and always finishes with
 * Unit.
 */
package app.editor;

import controller.ScreenController;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Closes the screen when the UI state is EditorUiState.Empty. Any other state leaves the screen open.
 */
public final class CloseIfNeededEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ ScreenController controller;
    public final /* synthetic */ EditorUiState uiState;

    /**
     * Arity 2 matches invoke, which takes the coroutine scope and the continuation.
     */
    public CloseIfNeededEffect(EditorUiState editorUiState, ScreenController screenController, Continuation continuation) {
        super(2, continuation);
        this.controller = screenController;
        this.uiState = editorUiState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance bound to the new continuation, carrying over the same
        // captured state and controller.
        return new CloseIfNeededEffect(this.uiState, this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloseIfNeededEffect) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, before the state is checked, so no close happens
        // in that case.
        ResultKt.throwOnFailure(obj);
        if (this.uiState instanceof EditorUiState.Empty) {
            ScreenController.close(this.controller);
        }
        return Unit.INSTANCE;
    }
}
