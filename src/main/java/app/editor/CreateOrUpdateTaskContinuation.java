package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.createOrUpdateTask.
public final class CreateOrUpdateTaskContinuation extends ContinuationImpl {
    public Object value;
    public kotlinx.coroutines.flow.MutableStateFlow mutableFlow;
    public app.suggestion.Suggestion collector;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;
    public kotlin.jvm.functions.Function1 lambda;
    public app.button.TaskAction snapshot;

    public CreateOrUpdateTaskContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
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
