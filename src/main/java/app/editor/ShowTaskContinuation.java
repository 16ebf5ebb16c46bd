/*
 * Carries showTask across its pauses. invokeSuspend re-enters the instance method on viewModel
 * with this object. The method then reads its inputs back from timestamp and text and continues at
 * the step recorded in label.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showTask.
public final class ShowTaskContinuation extends ContinuationImpl {
    public app.tasks.model.Task timestamp;
    public String text;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. Both arguments go as null, while timestamp
        // and text are held here.
        this.label |= 0x80000000;
        return viewModel.showTask(null, null, this);
    }
}
