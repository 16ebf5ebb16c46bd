/*
 * Holds acceptAll's suspended state for owner, the view model it re-enters. model, item, iterator
 * and stateBits are public slots that this class itself never fills.
 */
package app.ai.ui;

import java.util.Iterator;

public final class AcceptAllContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public Object item;
    public int stateBits;
    public Iterator iterator;

    public AcceptAllContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the value the suspension resumed with; the base class's resumeWith passes it to
        // invokeSuspend.
        this.result = obj;
        // Sets the sign bit, so 5 becomes 0x80000005, then passes null and this to the owner's
        // acceptAll and returns its outcome.
        this.stateBits |= Integer.MIN_VALUE;
        // The null stands in the argument's place, and this continuation is handed back. The
        // outcome, a value or the coroutine suspension marker, goes straight to the caller.
        Object outcome = this.owner.acceptAll(null, this);
        return outcome;
    }
}
