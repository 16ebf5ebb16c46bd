package app.ai.ui;

import android.net.Uri;

public final class UiStateReducer extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {

    public InputViewUiState state;
    public ScreenEvent event;
    public final AiPlannerViewModel owner;

    public UiStateReducer(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(3, completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invoke(Object stateArg, Object eventArg, Object completionArg) {
        // Each call gets its own instance, so state and event are never shared between reductions.
        UiStateReducer uiStateReducer = new UiStateReducer(this.owner, (kotlin.coroutines.Continuation<Object>) completionArg);
        uiStateReducer.state = (InputViewUiState) stateArg;
        uiStateReducer.event = (ScreenEvent) eventArg;
        return uiStateReducer.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        boolean hasInput = false;
        InputViewUiState inputViewUiState = this.state;
        ScreenEvent screenEvent = this.event;
        if (screenEvent instanceof LoadingState) {
            int length = inputViewUiState.prompt.length();
            Uri uri = inputViewUiState.selectedImageUri;
            // Input counts when the prompt is non-empty or an image is set, so an empty prompt
            // with an image still counts.
            if (length > 0 || uri != null) {
                hasInput = true;
            }
            boolean hasImage = uri != null;
            Boolean isLoading = (Boolean) this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, hasInput, hasImage, false, true, false, false, true, isLoading, null, 1027);
        }
        if (!(screenEvent instanceof LoadedState)) {
            if (!(screenEvent instanceof ErrorState)) {
                // Any event other than the three handled kinds throws.
                throw new kotlin.NoWhenBranchMatchedException();
            }
            boolean isCollapsed = inputViewUiState.isCollapsed;
            Boolean isLoading2 = (Boolean) this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, !isCollapsed, true, false, false, true, isCollapsed, false, isLoading2, null, 1027);
        }
        LoadedState aiPromptState = (LoadedState) screenEvent;
        if (aiPromptState.isLoading) {
            Boolean isLoading3 = (Boolean) this.owner.isOnline().getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, true, false, true, false, false, false, false, isLoading3, null, 1027);
        }
        // This builds the same copy as the error branch; both derive from the current isCollapsed.
        boolean wasCollapsed = inputViewUiState.isCollapsed;
        Boolean isLoading4 = (Boolean) this.owner.isOnline().getValue();
        return InputViewUiState.copy(inputViewUiState, null, false, !wasCollapsed, true, false, false, true, wasCollapsed, false, isLoading4, null, 1027);
    }
}
