/*
 * Keeps the progress of EditorViewModel.saveAlerts while it is suspended. label holds the step,
 * result holds the resumed value, and iterator holds the place in its loop.
 */
package app.editor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

// Suspension state of EditorViewModel.saveAlerts.
public final class SaveAlertsContinuation extends ContinuationImpl {
    public Iterator iterator;
    public final EditorViewModel viewModel;
    public EditorViewModel owner;
    public Object result;
    public int label;

    public SaveAlertsContinuation(EditorViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the lower step bits kept. iterator lets the loop resume while the
        // argument is null.
        this.label |= 0x80000000;
        // Unlike the static re-entries in the other classes, this calls saveAlerts as an instance
        // method on viewModel, passing this object as the continuation.
        return viewModel.saveAlerts(null, this);
    }
}
