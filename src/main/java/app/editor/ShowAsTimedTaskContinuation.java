/*
 * Carries showAsTimedTask across its pauses. The method records its step in label before it
 * suspends. invokeSuspend keeps the awaited value in result and calls the method again with this
 * object, so it continues from that step.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showAsTimedTask.
public final class ShowAsTimedTaskContinuation extends ContinuationImpl {
    public EditorTaskViewEntity taskEntity;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowAsTimedTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits remain. taskEntity is kept here because the
        // re-entering call passes no task.
        this.label |= 0x80000000;
        return EditorViewModel.showAsTimedTask(viewModel, this);
    }
}
