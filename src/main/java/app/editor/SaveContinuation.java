package app.editor;

// Suspension state of EditorViewModel.updateTaskTime.
public final class SaveContinuation extends a9.c_2 {
    public schedule.TaskTimestamp timestamp;
    public String text;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public SaveContinuation(EditorViewModel viewModel, a9.c_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. Both arguments go as null, while timestamp
        // and text are held here.
        this.label |= 0x80000000;
        return viewModel.updateTaskTime(null, null, this);
    }
}
