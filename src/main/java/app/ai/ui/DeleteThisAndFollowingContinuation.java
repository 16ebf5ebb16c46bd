/*
 * Resumes AiPlannerViewModel.deleteThisAndFollowing. When the coroutine resumes, invokeSuspend
 * records the value in result, marks stateBits and calls the method again, with this object as its
 * continuation and null for both other arguments. It never reads date, input, key, model or
 * request.
 */
package app.ai.ui;

import app.tasks.model.Task;
import org.joda.time.DateTime;

public final class DeleteThisAndFollowingContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public DateTime date;
    public Object input;
    public Object key;
    public AiPlannerViewModel model;
    /**
     * Set once in the constructor; every resumption calls back into this view model.
     */
    public final AiPlannerViewModel owner;
    public Task request;
    public Object result;
    public int stateBits;

    public DeleteThisAndFollowingContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit, so 4 becomes 0x80000004, and re-enters deleteThisAndFollowing with two null
        // arguments followed by this continuation.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.deleteThisAndFollowing(null, null, this);
    }
}
