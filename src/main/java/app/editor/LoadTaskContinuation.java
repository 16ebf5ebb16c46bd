/*
 * Keeps the progress of EditorViewModel.loadTask while it is suspended. userId and taskId carry
 * the string arguments through the pause, label records the step reached, and result receives the
 * value it resumes with. Resuming re-enters loadTask on viewModel with this object.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.loadTask.
public final class LoadTaskContinuation extends ContinuationImpl {
    public String userId;
    public String taskId;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public LoadTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits are kept. Both string arguments are re-passed as
        // null, while userId and taskId stay here.
        this.label |= 0x80000000;
        return EditorViewModel.loadTask(viewModel, null, null, this);
    }
}
