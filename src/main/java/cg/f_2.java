package cg;

import android.util.Log;

/**
 * Crashlytics' Logger, internal to its library: its shared instance (t_2) under the tag
 * "FirebaseCrashlytics", with a debug line (w) and a warning with its cause (Z), each written only
 * while the tag's level is loggable.
 */
public final class f_2 {
    public static final f_2 t_2 = new f_2("FirebaseCrashlytics");

    private final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }

    public void w(String text) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, text, null);
        }
    }

    public void Z(String text, Throwable cause) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, text, cause);
        }
    }
}
