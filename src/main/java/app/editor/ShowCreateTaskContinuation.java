/*
 * Carries showCreateTask across its pauses. The method writes its step into label before
 * suspending. invokeSuspend stores the awaited value in result and re-enters the method with this
 * object, so it continues from the recorded step.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showCreateTask.
public final class ShowCreateTaskContinuation extends ContinuationImpl {
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowCreateTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower step bits stay. showCreateTask resumes from this object
        // alone.
        this.label |= 0x80000000;
        return EditorViewModel.showCreateTask(viewModel, this);
    }
}
