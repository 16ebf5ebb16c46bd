package app.editor;

// Suspension state of the collector's emit call.
public final class CollectContinuation extends a9.c_2 {
    public Object result;
    public int label;
    public final B3.i_2 collector;

    public CollectContinuation(B3.i_2 collector, Y8.c_2 completion) {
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
