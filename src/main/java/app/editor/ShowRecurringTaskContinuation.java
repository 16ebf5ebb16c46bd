/*
 * Carries showRecurringTask across its pauses. It re-enters through the instance method of
 * viewModel rather than a static helper. result receives the awaited value, and label tells the
 * method which step to continue from.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showRecurringTask.
public final class ShowRecurringTaskContinuation extends ContinuationImpl {
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowRecurringTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower step bits stay. All three arguments are re-passed as
        // null.
        this.label |= 0x80000000;
        return viewModel.showRecurringTask(null, null, null, this);
    }
}
