package app.editor;

// Suspension state of EditorViewModel.showCreateTask.
public final class ProcessContinuation extends a9.c_2 {
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ProcessContinuation(EditorViewModel viewModel, a9.c_2 completion) {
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
