package app.ai.ui;

import app.tasks.model.Task;

public final class DispatchTaskActionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public Task request;
    public int stateBits;

    public DispatchTaskActionContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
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
