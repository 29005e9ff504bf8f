package d7;

import android.util.Log;

/**
 * The app's log outlines under an obfuscated name: a debug line (h) and a warning with its cause (v),
 * each under the tag given.
 */
public final class q_2 {
    private q_2() {
    }

    public static void h(String tag, String text) {
        Log.d(tag, text);
    }

    public static void v(String tag, String text, Throwable cause) {
        Log.w(tag, text, cause);
    }
}
