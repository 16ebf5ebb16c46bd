/*
 * Keeps the progress of EditorViewModel.saveTask while it is suspended. first and second hold two
 * values needed after the pause, label holds the step, and result holds the resumed value.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.saveTask.
public final class SaveTaskContinuation extends ContinuationImpl {
    public Object first;
    public Object second;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public SaveTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits kept. first and second survive the pause; the
        // argument is null.
        this.label |= 0x80000000;
        // Re-entered as an instance call on viewModel; a label of 1 arrives as 0x80000001 with the
        // step still readable.
        return viewModel.saveTask(null, this);
    }
}
