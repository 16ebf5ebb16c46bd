package app.editor;

import androidx.compose.ui.focus.FocusManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusManager context;

    public StopCoroutine(FocusManager context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new StopCoroutine(context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call creates its own instance and runs it straight away. Nothing in the body
        // suspends, so the work ends within the call.
        StopCoroutine coroutine = (StopCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        context.clearFocus(false);
        return Unit.INSTANCE;
    }
}
