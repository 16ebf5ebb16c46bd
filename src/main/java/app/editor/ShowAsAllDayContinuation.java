/*
 * Keeps the progress of EditorViewModel.showAsAllDay while it is suspended. index and taskEntity
 * carry a position and the task through the pause, label records the step, and result holds the
 * resumed value. invokeSuspend stores that value and re-enters showAsAllDay on viewModel with this
 * object.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.showAsAllDay.
public final class ShowAsAllDayContinuation extends ContinuationImpl {
    public int index;
    public EditorTaskViewEntity taskEntity;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowAsAllDayContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits remain. index and taskEntity keep their values
        // through the pause, with no arguments passed.
        this.label |= 0x80000000;
        return EditorViewModel.showAsAllDay(viewModel, this);
    }
}
