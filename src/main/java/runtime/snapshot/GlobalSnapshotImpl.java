package runtime.snapshot;

import app.ai.ui.PlannerCallbackAdapter;

import app.editor.IndexedFunction;

import d0.Y_2;

import j9.k_2;

import runtime.snapshot.b_2;
import runtime.snapshot.e_2;
import runtime.snapshot.g_2;
import runtime.snapshot.l_2;
import runtime.snapshot.q_2;

public final class GlobalSnapshotImpl extends b_2 {
    @Override
    public final b_2 C(k_2 readObserver, k_2 writeObserver) {
        // Both the read and the write observer are passed on together, while u() below passes only
        // a read observer.
        IndexedFunction combinedObserver = new IndexedFunction(29, readObserver, writeObserver);
        return (b_2) (g_2) l_2.f(new PlannerCallbackAdapter(7, combinedObserver));
    }

    @Override
    public final void c() {
        // o() runs while holding the l_2.c lock, so it cannot interleave with other code
        // synchronized on that lock.
        synchronized (l_2.c) {
            o();
        }
    }

    @Override
    public final void k() {
        q_2.h();
        throw null;
    }

    @Override
    public final void l() {
        q_2.h();
        throw null;
    }

    @Override
    public final void m() {
        l_2.a();
    }

    @Override
    public final g_2 u(k_2 readObserver) {
        Y_2 observerWrapper = new Y_2(1, readObserver);
        return (e_2) (g_2) l_2.f(new PlannerCallbackAdapter(7, observerWrapper));
    }

    @Override
    public final q_2 w() {
        throw new IllegalStateException("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot");
    }

    public GlobalSnapshotImpl(long snapshotId, n0.k_2 idSet, k_2 readObserver, k_2 writeObserver) {
        super(snapshotId, idSet, readObserver, writeObserver);
    }
}
