package app.editor;

// Suspension state of EditorViewModel.createOrUpdateTask.
public final class SubmitContinuation extends a9.c_2 {
    public Object value;
    public Ha.u0_2 mutableFlow;
    public data.TaskInput collector;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;
    public EditTaskUpdateLambda lambda;
    public model.EditorSnapshot snapshot;

    public SubmitContinuation(EditorViewModel viewModel, a9.c_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. value, mutableFlow, collector, lambda and
        // snapshot are held here across the pause.
        this.label |= 0x80000000;
        return EditorViewModel.createOrUpdateTask(viewModel, null, this);
    }
}
