package app.editor;

import java.util.Collection;

// Suspension state of EditorViewModel.loadRecentTasks.
public final class UpdateContinuation extends a9.c_2 {
    public Collection items;
    public EditTaskUpdateLambda updateLambda;
    public model.EditorSnapshot snapshot;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public UpdateContinuation(EditorViewModel viewModel, a9.c_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. items, updateLambda, snapshot and first
        // through fourth hold values across the pause.
        this.label |= 0x80000000;
        return EditorViewModel.loadRecentTasks(viewModel, null, this);
    }
}
