/*
 * Keeps the progress of EditorViewModel.refreshPremiumState while it is suspended. Here owner is
 * final and set in the constructor, and it is the view model the function is re-entered on.
 * viewModel is a separate mutable slot that is filled elsewhere. label and result hold the step
 * reached and the resumed value.
 */
package app.editor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of EditorViewModel.refreshPremiumState between resumptions.
 */
public final class RefreshPremiumStateContinuation extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int label;
    public EditorViewModel viewModel;
    public final /* synthetic */ EditorViewModel owner;

    public RefreshPremiumStateContinuation(EditorViewModel editorViewModel, Continuation continuation) {
        super(continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed, so refreshPremiumState continues from label instead of
        // starting a new call.
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.refreshPremiumState(this.owner, this);
    }
}
