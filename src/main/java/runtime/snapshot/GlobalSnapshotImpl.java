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
}
