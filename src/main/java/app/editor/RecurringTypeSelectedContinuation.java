/*
 * Keeps the progress of EditorViewModel.recurringTypeSelected while it is suspended. label records
 * the step, result holds the resumed value, and recurrence with taskEntity carry the chosen type
 * and task. invokeSuspend stores the value and re-enters the function on viewModel with this
 * object.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of EditorViewModel.recurringTypeSelected.
public final class RecurringTypeSelectedContinuation extends ContinuationImpl {
    public app.model.RecurringType recurrence;
    public EditorTaskViewEntity taskEntity;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public RecurringTypeSelectedContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits are kept. The argument is null on re-entry, so
        // recurrence and taskEntity hold the values across the pause.
        this.label |= 0x80000000;
        return EditorViewModel.recurringTypeSelected(viewModel, null, this);
    }
}
