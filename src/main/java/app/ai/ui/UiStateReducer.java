/*
 * Combines the input view's state with the planner's UiState into a new input view state, as a
 * three-argument suspend function: invoke builds a fresh instance holding both inputs and runs
 * invokeSuspend on it. The result is a copy of the input state whose flags depend on whether the
 * planner is loading, loaded, loaded but still marked loading, or failed, and each result also
 * takes the owner's current isOnline value.
 */
package app.ai.ui;

import android.net.Uri;

public final class UiStateReducer extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {

    public InputViewUiState state;
    public UiState uiState;
    public final AiPlannerViewModel owner;

    public UiStateReducer(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(3, completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invoke(Object stateArg, Object uiStateArg, Object completionArg) {
        // Each call gets its own instance, so state and uiState are never shared between reductions.
        UiStateReducer uiStateReducer = new UiStateReducer(this.owner, (kotlin.coroutines.Continuation<Object>) completionArg);
        uiStateReducer.state = (InputViewUiState) stateArg;
        uiStateReducer.uiState = (UiState) uiStateArg;
        return uiStateReducer.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        boolean hasInput = false;
        InputViewUiState inputViewUiState = this.state;
        UiState uiState = this.uiState;
        // hasInput turns true when the prompt has text or an image is picked; an empty prompt with
        // an image gives hasInput and hasImage both true.
        if (uiState instanceof LoadingState) {
            int length = inputViewUiState.prompt.length();
            Uri uri = inputViewUiState.selectedImageUri;
            if (length > 0 || uri != null) {
                hasInput = true;
            }
            boolean hasImage = uri != null;
            Boolean isOnline = this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, hasInput, hasImage, false, true, false, false, true, isOnline, null, 1027);
        }
        if (!(uiState instanceof LoadedState)) {
            if (!(uiState instanceof ErrorState)) {
                // Any state other than the three handled kinds throws.
                throw new kotlin.NoWhenBranchMatchedException();
            }
            boolean isCollapsed = inputViewUiState.isCollapsed;
            Boolean isOnline = this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, !isCollapsed, true, false, false, true, isCollapsed, false, isOnline, null, 1027);
        }
        LoadedState loadedState = (LoadedState) uiState;
        // A loaded state still marked isLoading is handled before the collapsed flag is read, and
        // passes true as the third argument whatever the collapse state.
        if (loadedState.isLoading) {
            Boolean isOnline = this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, true, false, true, false, false, false, false, isOnline, null, 1027);
        }
        // ErrorState and this path pass the same arguments: the third takes the negated collapsed
        // flag and the eighth the flag itself, so collapsed true yields false and true.
        boolean wasCollapsed = inputViewUiState.isCollapsed;
        Boolean isOnline = this.owner.isOnline().getValue();
        return InputViewUiState.copy(inputViewUiState, null, false, !wasCollapsed, true, false, false, true, wasCollapsed, false, isOnline, null, 1027);
    }
}
