/*
 * Carries suggestionSelected across its pauses. invokeSuspend stores the awaited value in result
 * and re-enters the static method with a null second argument. The method must therefore take the
 * suggestion, the flow and its other working values from these fields whenever the top bit of
 * label is set.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.suggestionSelected.
public final class SuggestionSelectedContinuation extends ContinuationImpl {
    public Object value;
    public kotlinx.coroutines.flow.MutableStateFlow mutableFlow;
    public app.suggestion.Suggestion suggestion;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;
    public kotlin.jvm.functions.Function1 lambda;
    public app.button.TaskAction taskAction;

    public SuggestionSelectedContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits stay. value, mutableFlow, suggestion, lambda and
        // taskAction are held here across the pause.
        this.label |= 0x80000000;
        return EditorViewModel.suggestionSelected(viewModel, null, this);
    }
}
