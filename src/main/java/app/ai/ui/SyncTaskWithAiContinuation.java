package app.ai.ui;

public final class SyncTaskWithAiContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object input;
    public Comparable key;
    public AiPlannerViewModel model;
    public final AiPlannerViewModel owner;
    public Object result;
    public int stateBits;

    public SyncTaskWithAiContinuation(AiPlannerViewModel aiPlannerViewModel, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.owner = aiPlannerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, so 3 becomes 0x80000003, then re-enters syncTaskWithAi with null
        // arguments and this object.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.syncTaskWithAi(null, null, this);
    }
}
