package n5;

import androidx.work.Logger;
import androidx.work.impl.Scheduler;

/**
 * WorkManager's DelayedWorkTracker keeps the two members its delayed-scheduling runnable (a_2)
 * reads package-private: the log tag (d) and the scheduler that runs the work at once (a).
 */
public final class b_2 {
    public static final String d = Logger.tagWithPrefix("DelayedWorkTracker");

    public final Scheduler a;

    public b_2(Scheduler immediateScheduler) {
        this.a = immediateScheduler;
    }
}
