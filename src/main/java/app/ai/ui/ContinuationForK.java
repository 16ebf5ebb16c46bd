package app.ai.ui;

import app.tasks.TaskTimestamp;

public final class ContinuationForK extends a9.c_2 {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public TaskTimestamp request;
    public int stateBits;

    public ContinuationForK(AiPlannerViewModel aiPlannerViewModel, a9.c_2 completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit, so 1 becomes 0x80000001, then calls dispatchTaskAction with three
        // nulls and this object.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.dispatchTaskAction(null, null, null, this);
    }
}
