/*
 * Keeps the progress of EditorViewModel.saveNewTask while it is suspended. label holds the step
 * and result the resumed value. iterator, item and task hold the loop's position, the element
 * being handled and the task it belongs to. Resuming re-enters saveNewTask on viewModel with this
 * object alone.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

// Suspension state of EditorViewModel.saveNewTask.
public final class SaveNewTaskContinuation extends ContinuationImpl {
    public Object item;
    public app.tasks.model.Task task;
    public Iterator iterator;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public SaveNewTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits are kept. iterator, item and task let the loop
        // carry on from where it paused.
        this.label |= 0x80000000;
        return EditorViewModel.saveNewTask(viewModel, this);
    }
}
