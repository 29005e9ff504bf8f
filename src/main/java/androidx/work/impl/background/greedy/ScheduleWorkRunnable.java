/*
 * Wraps one WorkSpec and the tracker that owns it in a Runnable which, when run, logs the spec's
 * id and passes the spec to the tracker's mImmediateScheduler.
 */
package androidx.work.impl.background.greedy;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

/**
 * Schedules a single {@link WorkSpec}.
 */
public final class ScheduleWorkRunnable implements Runnable {

    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker owner, WorkSpec work) {
        this.tracker = owner;
        this.workSpec = work;
    }

    @Override
    public final void run() {
        Logger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + workSpec.id);
        // Every run schedules the same WorkSpec again, since nothing here records that it was
        // already scheduled.
        tracker.mImmediateScheduler.schedule(workSpec);
    }
}
