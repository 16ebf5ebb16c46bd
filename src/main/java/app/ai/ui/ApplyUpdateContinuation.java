/*
 * Holds applyUpdate's suspended state for owner. input, key (typed Comparable), model and
 * stateBits are public slots that this class never fills.
 */
package app.ai.ui;

public final class ApplyUpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object input;
    public Comparable key;
    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public int stateBits;

    public ApplyUpdateContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resuming stores the value here before the re-entry below.
        this.result = obj;
        // Sets only the sign bit, so 3 becomes 0x80000003, then re-enters applyUpdate with null
        // arguments and this object.
        this.stateBits |= Integer.MIN_VALUE;
        // Whatever applyUpdate returns, a value or the suspension marker, is passed straight back.
        return this.owner.applyUpdate(null, null, this);
    }
}
