/*
 * Carries showEmptyState across its pauses, holding the collection, update function, task action
 * and four loose values it works with. invokeSuspend stores the awaited value in result and
 * re-enters the static method, which resumes at the step kept in label.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Collection;

// Suspension state of EditorViewModel.showEmptyState.
public final class ShowEmptyStateContinuation extends ContinuationImpl {
    public Collection items;
    public kotlin.jvm.functions.Function1 updateLambda;
    public app.button.TaskAction taskAction;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public ShowEmptyStateContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. items, updateLambda, taskAction and first
        // through fourth hold values across the pause.
        this.label |= 0x80000000;
        // The second argument is null on re-entry, so the method must read its inputs from these
        // fields whenever the top bit of label is set.
        return EditorViewModel.showEmptyState(viewModel, null, this);
    }
}
