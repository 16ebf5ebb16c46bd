package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.applyTaskChange.
public final class ApplyTaskChangeContinuation extends ContinuationImpl {
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ApplyTaskChangeContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower step bits stay. All three arguments are re-passed as
        // null.
        this.label |= 0x80000000;
        return viewModel.applyTaskChange(null, null, null, this);
    }
}
