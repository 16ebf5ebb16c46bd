/*
 * Turns one focusManager.clearFocus(false) call into a two-parameter suspend lambda. Its state is
 * just the focus manager, which create passes to each new copy along with the completion.
 */
package app.editor;

import androidx.compose.ui.focus.FocusManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Clears the focus. */
public final class ClearFocusOnStopCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusManager focusManager;

    public ClearFocusOnStopCoroutine(FocusManager focusManager, Continuation completion) {
        // Arity 2, for the scope and continuation that invoke receives.
        super(2, completion);
        this.focusManager = focusManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ClearFocusOnStopCoroutine(focusManager, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call creates its own instance and runs it straight away. Nothing in the body
        // suspends, so the work ends within the call.
        ClearFocusOnStopCoroutine coroutine = (ClearFocusOnStopCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On a failed result this throws, so focus is cleared only after a successful resume.
        ResultKt.throwOnFailure(obj);

        // Not forced: a component that captured focus keeps it.
        focusManager.clearFocus(false);
        return Unit.INSTANCE;
    }
}
