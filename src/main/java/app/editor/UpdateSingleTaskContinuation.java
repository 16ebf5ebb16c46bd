/*
 * Carries updateSingleTask across the pauses of its loop over subtasks. item, the iterator and the
 * current element are kept here, so each resume advances the same iterator rather than starting a
 * new pass.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.tasks.model.Subtask;

import java.util.Iterator;

/**
 * Holds the suspended state of updateSingleTask, including its place in the element iteration.
 */
public final class UpdateSingleTaskContinuation extends ContinuationImpl {
    public Object item;
    public Iterator iterator;
    public Subtask element;
    public /* synthetic */ Object result;
    public int label;
    public EditorViewModel viewModel;
    public final /* synthetic */ EditorViewModel owner;

    public UpdateSingleTaskContinuation(EditorViewModel editorViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so updateSingleTask picks up at label with the saved
        // iterator.
        this.label |= Integer.MIN_VALUE;
        // The null argument means the method reads item from this object when resuming; owner is
        // the instance set at construction.
        return this.owner.updateSingleTask(null, this);
    }
}
