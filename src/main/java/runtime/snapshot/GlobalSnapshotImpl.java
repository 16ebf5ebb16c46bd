package runtime.snapshot;

import androidx.compose.runtime.snapshots.MutableSnapshot;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.SnapshotApplyResult;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.runtime.snapshots.SnapshotStateMapKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GlobalSnapshotImpl extends MutableSnapshot {
    @Override
    public final MutableSnapshot takeNestedMutableSnapshot(Function1<Object, Unit> readObserver, Function1<Object, Unit> writeObserver) {
        // Both the read and the write observer are passed on together, while takeNestedSnapshot below passes only
        // a read observer.
        return Snapshot.Companion.global(() -> Snapshot.Companion.takeMutableSnapshot(readObserver, writeObserver));
    }

    @Override
    public final void dispose() {
        // The release runs while holding the snapshot lock, so it cannot interleave with other code
        // synchronized on that lock.
        synchronized (SnapshotKt.getLock()) {
            releasePinnedSnapshotLocked$runtime_release();
        }
    }

    @Override
    public final void nestedActivated$runtime_release(Snapshot snapshot) {
        SnapshotStateMapKt.unsupported();
        throw null;
    }

    @Override
    public final void nestedDeactivated$runtime_release(Snapshot snapshot) {
        SnapshotStateMapKt.unsupported();
        throw null;
    }

    @Override
    public final void notifyObjectsInitialized$runtime_release() {
        Snapshot.Companion.global(() -> { Snapshot.Companion.notifyObjectsInitialized(); return Unit.INSTANCE; });
    }

    @Override
    public final Snapshot takeNestedSnapshot(Function1<Object, Unit> readObserver) {
        return Snapshot.Companion.global(() -> Snapshot.Companion.takeSnapshot(readObserver));
    }

    @Override
    public final SnapshotApplyResult apply() {
        throw new IllegalStateException("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot");
    }

    public GlobalSnapshotImpl(int snapshotId, SnapshotIdSet idSet, Function1<Object, Unit> readObserver, Function1<Object, Unit> writeObserver) {
        super(snapshotId, idSet, readObserver, writeObserver);
    }

    /* The runtime's own global snapshot methods as merged into this class. They call the
       runtime's private snapshot functions (l_2.f advances the global snapshot) through lambdas merged into
       app classes, which app code cannot reach; the methods above do the same through the public API.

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

    */
}
