/*
 * Handle that unregisters one apply-observer callback from the shared snapshot observer list when
 * disposed.
 */
package app.sync;

import androidx.compose.runtime.snapshots.ObserverHandle;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class ApplyObserverHandle implements ObserverHandle {
    public final Function2 callback;

    public ApplyObserverHandle(Function2 callback) {
        this.callback = callback;
    }

    // Removes the callback from the shared observer list
    @Override
    public final void dispose() {
        synchronized (SnapshotState.lock) {
            // The list is replaced under the lock with a copy lacking the callback, so readers
            // holding the old list are unaffected.
            SnapshotState.observers = CollectionsKt.minus(SnapshotState.observers, callback);
        }
    }
}
