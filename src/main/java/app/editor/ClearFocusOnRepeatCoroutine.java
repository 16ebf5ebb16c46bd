/*
 * Clears focus through a two-argument suspend lambda that the caller starts with a scope and a
 * continuation. Nothing in it suspends, and focusManager, shared with every copy, is the only
 * state it holds.
 */
package app.editor;

import androidx.compose.ui.focus.FocusManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Clears the focus before the Repeat… options open (RecurringAlertAction case 0). */
public final class ClearFocusOnRepeatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusManager focusManager;

    public ClearFocusOnRepeatCoroutine(FocusManager focusManager, Continuation completion) {
        // Arity 2, as Function2 requires.
        super(2, completion);
        this.focusManager = focusManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Only focusManager is carried to the copy; the scope in obj is dropped.
        return new ClearFocusOnRepeatCoroutine(focusManager, completion);
    }

    /**
     * Each call builds a fresh instance through create and runs it at once. The body never returns
     * the suspended marker, so it finishes in this call.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ClearFocusOnRepeatCoroutine coroutine = (ClearFocusOnRepeatCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown here, leaving focus unchanged.
        ResultKt.throwOnFailure(obj);

        // Passing false lets a component that captured focus keep it.
        focusManager.clearFocus(false);
        return Unit.INSTANCE;
    }
}
