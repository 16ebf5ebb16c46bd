/*
 * Resumes AiPlannerViewModel.deleteTask. Each time the coroutine resumes, invokeSuspend stores the
 * incoming value in result, marks stateBits and calls deleteTask again, passing null for the task
 * and this object as the continuation. It never reads model or request itself.
 */
package app.ai.ui;

import app.tasks.model.Task;

public final class DeleteTaskContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public Task request;
    public int stateBits;

    public DeleteTaskContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit set on top of the current bits, so 2 becomes 0x80000002; deleteTask then gets
        // null and this object.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.deleteTask(null, this);
    }
}
