package app.ai.ui;

import app.tasks.TaskTimestamp;

public final class ContinuationForE extends a9.c_2 {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public String query;
    public Object result;
    public TaskTimestamp request;
    public int stateBits;

    public ContinuationForE(AiPlannerViewModel aiPlannerViewModel, a9.c_2 completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Keeps the lower bits and sets the sign bit, so 1 becomes 0x80000001, then calls
        // createFallbackTask with nulls and this.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.createFallbackTask(null, null, this);
    }
}
