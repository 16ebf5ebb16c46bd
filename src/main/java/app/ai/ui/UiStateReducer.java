package app.ai.ui;

import android.net.Uri;

public final class UiStateReducer extends a9.i_2 implements j9.o_2 {

    public InputViewUiState state;
    public ScreenEvent event;
    public final AiPlannerViewModel owner;

    public UiStateReducer(AiPlannerViewModel aiPlannerViewModel, Y8.c_2 completion) {
        super(3, completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invoke(Object stateArg, Object eventArg, Object completionArg) {
        // Each call gets its own instance, so state and event are never shared between reductions.
        UiStateReducer uiStateReducer = new UiStateReducer(this.owner, (Y8.c_2) completionArg);
        uiStateReducer.state = (InputViewUiState) stateArg;
        uiStateReducer.event = (ScreenEvent) eventArg;
        return uiStateReducer.invokeSuspend(U8.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z8.a_2 suspended = Z8.a_2.COROUTINE_SUSPENDED;
        P4.a_2.M(obj);
        boolean hasInput = false;
        InputViewUiState inputViewUiState = this.state;
        ScreenEvent screenEvent = this.event;
        if (screenEvent instanceof PlannerIdleState) {
            int length = inputViewUiState.prompt.length();
            Uri uri = inputViewUiState.selectedImageUri;
            // Input counts when the prompt is non-empty or an image is set, so an empty prompt
            // with an image still counts.
            if (length > 0 || uri != null) {
                hasInput = true;
            }
            boolean hasImage = uri != null;
            Boolean isLoading = (Boolean) ((Ha.u0_2) this.owner.isLoadingState.m).getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, hasInput, hasImage, false, true, false, false, true, isLoading, null, 1027);
        }
        if (!(screenEvent instanceof AiPromptState)) {
            if (!(screenEvent instanceof AiPlannerError)) {
                // Any event other than the three handled kinds throws.
                throw new Ea.v_2();
            }
            boolean isCollapsed = inputViewUiState.isCollapsed;
            Boolean isLoading2 = (Boolean) ((Ha.u0_2) this.owner.isLoadingState.m).getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, !isCollapsed, true, false, false, true, isCollapsed, false, isLoading2, null, 1027);
        }
        AiPromptState aiPromptState = (AiPromptState) screenEvent;
        if (aiPromptState.isLoading) {
            Boolean isLoading3 = (Boolean) ((Ha.u0_2) this.owner.isLoadingState.m).getValue();
            return InputViewUiState.copy(inputViewUiState, null, false, true, false, true, false, false, false, false, isLoading3, null, 1027);
        }
        // This builds the same copy as the error branch; both derive from the current isCollapsed.
        boolean wasCollapsed = inputViewUiState.isCollapsed;
        Boolean isLoading4 = (Boolean) ((Ha.u0_2) this.owner.isLoadingState.m).getValue();
        return InputViewUiState.copy(inputViewUiState, null, false, !wasCollapsed, true, false, false, true, wasCollapsed, false, isLoading4, null, 1027);
    }
}
