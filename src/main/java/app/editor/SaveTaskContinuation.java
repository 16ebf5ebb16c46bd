package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

// Suspension state of EditorViewModel.saveTask.
public final class SaveTaskContinuation extends ContinuationImpl {
    public Object item;
    public app.tasks.model.Task timestamp;
    public Iterator iterator;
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
        // The top bit is set and the step bits are kept. iterator, item and timestamp let the loop
        // carry on from where it paused.
        this.label |= 0x80000000;
        return EditorViewModel.saveTask(viewModel, this);
    }
}
