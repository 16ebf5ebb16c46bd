package app.editor;

// Suspension state of EditorViewModel.removeSubtask.
public final class SyncContinuation extends a9.c_2 {
    public EditorTaskViewEntity task;
    public SubtaskEntry subtask;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public SyncContinuation(EditorViewModel viewModel, a9.c_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits are kept. The argument is null on re-entry, so task
        // and subtask carry what is needed.
        this.label |= 0x80000000;
        return EditorViewModel.removeSubtask(viewModel, null, this);
    }
}
