package com.google.android.gms.measurement.internal;

import android.util.Log;

/**
 * Stands in for Google Play services measurement's internal class of this name, which no served
 * play-services-measurement version declares with these members. zzay() gives its log monitor,
 * whose zzd() and zzk() give the debug and the info channel; a channel's zza(String) writes the
 * message to the Android log under the measurement tag "FA".
 */
public final class zzfr {
    private final Monitor monitor = new Monitor();

    public Monitor zzay() {
        return monitor;
    }

    public static final class Monitor {
        private final Channel debug = new Channel(Log.DEBUG);
        private final Channel info = new Channel(Log.INFO);

        public Channel zzd() {
            return debug;
        }

        public Channel zzk() {
            return info;
        }
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
