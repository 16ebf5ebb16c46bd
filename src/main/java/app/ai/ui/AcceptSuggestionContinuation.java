/*
 * Holds acceptSuggestion's suspended state for owner. model, item (typed AiTask) and stateBits are
 * public slots that this class never fills.
 */
package app.ai.ui;

import app.ai.model.AiTask;

public final class AcceptSuggestionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public AiTask item;
    public int stateBits;

    public AcceptSuggestionContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the value the suspended call resumed with, before the re-entry below.
        this.result = obj;
        // Only the sign bit is added, so 2 becomes 0x80000002, before acceptSuggestion is
        // re-entered with nulls and this.
        this.stateBits |= Integer.MIN_VALUE;
        // acceptSuggestion's outcome is returned unchanged to whoever called invokeSuspend.
        return this.owner.acceptSuggestion(null, null, this);
    }
}
