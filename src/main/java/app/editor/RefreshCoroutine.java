package app.editor;

public final class RefreshCoroutine extends a9.i_2 implements j9.n_2 {
    public final u0.h context;

    public RefreshCoroutine(u0.h context, Y8.c_2 completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Y8.c_2 create(Object obj, Y8.c_2 completion) {
        return new RefreshCoroutine(context, completion);
    }

    /**
     * Each call builds a fresh instance through create and runs it at once. The body never returns
     * the suspended marker, so it finishes in this call.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        RefreshCoroutine coroutine = (RefreshCoroutine) create((Ea.C_2) p1, (Y8.c_2) p2);
        U8.C_2 unit = U8.C_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z8.a_2 suspended = Z8.a_2.COROUTINE_SUSPENDED;
        P4.a_2.M(obj);

        u0.h.a(context);
        return U8.C_2.a;
    }
}
