/*
 * A coroutine body that logs the "symbol_selected" event to the UsageTracker. invoke builds a
 * fresh instance bound to the given continuation through create, then runs invokeSuspend at once.
 * That single step rethrows any failure passed in as its result, logs once and returns Unit, so
 * the job ends without suspending.
 */
package symbols;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Records that a symbol was chosen. */
public final class SymbolSelectedJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final app.tracking.UsageTracker tracker;

    public SymbolSelectedJob(app.tracking.UsageTracker tracker, Continuation completion) {
        super(2, completion);
        this.tracker = tracker;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SymbolSelectedJob(tracker, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SymbolSelectedJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        tracker.log("symbol_selected");
        return Unit.INSTANCE;
    }
}
