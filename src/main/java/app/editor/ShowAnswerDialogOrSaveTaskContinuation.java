/*
 * Keeps the progress of EditorViewModel.showAnswerDialogOrSaveTask while it is suspended.
 * taskEntity carries the task through the pause, label records the step, and result holds the
 * value the awaited call resumed with. invokeSuspend stores that value and re-enters the function
 * on viewModel.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showAnswerDialogOrSaveTask.
public final class ShowAnswerDialogOrSaveTaskContinuation extends ContinuationImpl {
    public EditorTaskViewEntity taskEntity;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowAnswerDialogOrSaveTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower bits still hold the step. On re-entry, taskEntity is
        // read from this object and no arguments are passed.
        this.label |= 0x80000000;
        return EditorViewModel.showAnswerDialogOrSaveTask(viewModel, this);
    }
}
