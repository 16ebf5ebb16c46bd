package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Collection;

// Suspension state of EditorViewModel.loadRecentTasks.
public final class LoadRecentTasksContinuation extends ContinuationImpl {
    public Collection items;
    public kotlin.jvm.functions.Function1 updateLambda;
    public app.button.TaskAction snapshot;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public LoadRecentTasksContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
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
