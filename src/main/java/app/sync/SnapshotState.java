package app.sync;

import androidx.compose.runtime.snapshots.Snapshot;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Compose keeps its snapshot lock and apply observers internal; this holds the two the app's
 * observer handles use. observers is replaced, never changed in place, and only under lock.
 */
public final class SnapshotState {
    public static final Object lock = new Object();

    public static List<Function2<Set<? extends Object>, Snapshot, Unit>> observers = Collections.emptyList();
}
