/*
 * Keeps where a suspended emit on collector stopped. label holds the step reached, and result
 * holds the value it resumes with. Resuming stores that value and calls collector.emit again with
 * this object.
 */
package app.editor;

// Suspension state of the collector's emit call.
public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final kotlinx.coroutines.flow.FlowCollector<Object> collector;

    public EmitContinuation(kotlinx.coroutines.flow.FlowCollector<Object> collector, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set and the step bits kept. emit is re-entered with a null value.
        this.label |= 0x80000000;
        return collector.emit(null, this);
    }
}
