/*
 * Carries showPendingAiTask across its pauses. The method writes its step into label before it
 * suspends. invokeSuspend keeps the awaited value in result and calls the method again with this
 * object, so it continues where it stopped.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showPendingAiTask.
public final class ShowPendingAiTaskContinuation extends ContinuationImpl {
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowPendingAiTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit keeps the step number in the lower bits. The argument goes as null;
        // the saved state lives here.
        this.label |= 0x80000000;
        return EditorViewModel.showPendingAiTask(viewModel, null, this);
    }
}
