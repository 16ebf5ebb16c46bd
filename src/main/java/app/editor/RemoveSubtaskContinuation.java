/*
 * Keeps the progress of EditorViewModel.removeSubtask while it is suspended. task and subtask
 * carry the edited task and the subtask being removed, label holds the step, and result holds the
 * resumed value. Resuming re-enters removeSubtask on viewModel with this object.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.removeSubtask.
public final class RemoveSubtaskContinuation extends ContinuationImpl {
    public EditorTaskViewEntity task;
    public SubtaskItem subtask;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public RemoveSubtaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits are kept. The argument is null on re-entry, so task
        // and subtask carry what is needed.
        this.label |= 0x80000000;
        return EditorViewModel.removeSubtask(viewModel, null, this);
    }
}
