package n5;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

/**
 * Schedules a single {@link WorkSpec}.
 */
public final class a_2 implements Runnable {

    public final b_2 p;
    public final WorkSpec o;

    public a_2(b_2 owner, WorkSpec work) {
        this.p = owner;
        this.o = work;
    }

    @Override
    public final void run() {
        Logger.get().debug(b_2.d, "Scheduling work " + o.id);
        p.a.schedule(o);
    }
}
