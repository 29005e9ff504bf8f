package n5;

import l5.m_2;
import u5.s_2;

/**
 * Schedules a single {@link s_2}.
 */
public final class a_2 implements Runnable {

    public final b_2 p;
    public final s_2 o;

    public a_2(b_2 owner, s_2 work) {
        this.p = owner;
        this.o = work;
    }

    @Override
    public final void run() {
        m_2.d().a(b_2.d, "Scheduling work " + o.a);
        p.a.f(o);
    }
}
