/*
 * Static helpers for reading a shared preference as text, building strings, mixing a hash, putting
 * a map entry and setting the measure policy, composition locals and composite key hash on the
 * current Compose node.
 */
package app.misc;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import com.google.android.gms.internal.mlkit_common.zzbc;

import java.util.Collections;
import java.util.HashMap;

import kotlin.jvm.functions.Function2;

import runtime.NodeUpdater;

public final class Helpers {
    public static String getPrefString(Context ctx, String prefname, int mode, String key, String defaultValue) {
        // String.valueOf turns a null result into the text "null", so a missing key with a null
        // defaultValue never yields null.
        return String.valueOf(ctx.getSharedPreferences(prefname, mode).getString(key, defaultValue));
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    /**
     * The builder is changed in place and its whole content is returned, not just the appended
     * part; for example, "a" with 5 and ',' gives "a5,".
     */
    public static String appendInt(StringBuilder builder, int value, char c) {
        builder.append(value);
        builder.append(c);
        return builder.toString();
    }

    public static StringBuilder buildString(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }

    /**
     * For example, a hashCode of 7 with offset 1 and factor 31 gives (7 + 1) * 31 = 248; large
     * products wrap around as int overflow, and a null value throws NullPointerException.
     */
    public static int hashCombine(Object value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }

    public static void putAnnotation(zzbc annotation, HashMap map, zzbc value, HashMap source) {
        map.put(annotation.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
    }

    /**
     * Each setter from ComposeUiNode.Companion goes to NodeUpdater.set with its own composer, and
     * the composite key hash setter is returned so a caller can pass it as update to
     * setCompositeKeyHash.
     */
    public static Function2 setMeasurePolicyAndLocals(Composer composer, MeasurePolicy measurePolicy, Composer localsComposer, CompositionLocalMap localMap) {
        NodeUpdater.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
        NodeUpdater.set(localsComposer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
        return ComposeUiNode.Companion.getSetCompositeKeyHash();
    }

    /**
     * The key hash is stored as the composer's remembered value first, then value is applied to
     * the current node through update.
     */
    public static void setCompositeKeyHash(int keyHash, Composer composer, int value, Function2 update) {
        composer.updateRememberedValue(keyHash);
        composer.apply(value, update);
    }
}
