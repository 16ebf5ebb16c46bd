/*
 * Resumes AiPlannerViewModel.deleteOnlyThis after it suspends. Chained to the caller's completion,
 * it keeps the value it is resumed with in result, marks stateBits and calls deleteOnlyThis again
 * with itself as the continuation. It never reads model, query or request itself.
 */
package app.ai.ui;

import app.tasks.model.Task;

public final class DeleteOnlyThisContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public String query;
    public Object result;
    public Task request;
    public int stateBits;

    public DeleteOnlyThisContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Keeps the lower bits and sets the sign bit, so 1 becomes 0x80000001, then calls
        // deleteOnlyThis with nulls and this.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.deleteOnlyThis(null, null, this);
    }
}
