/*
 * Keeps convertToSingleTask's progress between suspensions in public fields, so the view model's
 * method can save where it is and read it back. owner is the view model whose method is re-entered
 * on resume.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.tasks.model.Subtask;

import java.util.Iterator;

/**
 * Holds the suspended state of convertToSingleTask while it walks the elements.
 */
public final class ConvertToSingleTaskContinuation extends ContinuationImpl {
    public EditorTaskViewEntity entity;
    public Iterator iterator;
    public Subtask element;
    public /* synthetic */ Object result;
    /**
     * Example: a saved label of 2 reads 0x80000002 after invokeSuspend; the low bits still give 2.
     */
    public int label;
    public EditorViewModel viewModel;
    public final /* synthetic */ EditorViewModel owner;

    public ConvertToSingleTaskContinuation(EditorViewModel editorViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so convertToSingleTask continues from label with the
        // saved entity and iterator.
        this.label |= Integer.MIN_VALUE;
        return this.owner.convertToSingleTask(null, null, this);
    }
}
