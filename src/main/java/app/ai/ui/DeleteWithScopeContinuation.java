/*
 * Resumes AiPlannerViewModel.deleteWithScope. invokeSuspend keeps the resumed value in result,
 * marks stateBits and calls deleteWithScope again with this object as the fifth argument and null
 * for the first four. As a ContinuationImpl it reports its outcome to the completion given at
 * construction.
 */
package app.ai.ui;

import app.tasks.model.Task;

public final class DeleteWithScopeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public Task request;
    public int stateBits;

    public DeleteWithScopeContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit, so 1 becomes 0x80000001, then calls deleteWithScope with four
        // nulls and this object.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.deleteWithScope(null, null, null, null, this);
    }
}
