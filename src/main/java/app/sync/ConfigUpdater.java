package app.sync;

public final class ConfigUpdater implements Disposable {
    public final functions.BiCallback callback;

    public ConfigUpdater(functions.BiCallback callback) {
        this.callback = callback;
    }

    // Removes the callback from the shared observer list
    @Override
    public final void dispose() {
        functions.BiCallback callback = this.callback;
        synchronized (SnapshotState.lock) {
            // Reassigning under the shared lock keeps a concurrent change to the same list from
            // being lost.
            SnapshotState.observers = collections.CollectionUtils.minus(SnapshotState.observers, callback);
            lang.UnitValue unit = lang.UnitValue.INSTANCE;
        }
    }
}
