package com.google.android.gms.measurement.internal;

/**
 * Stands in for an R8 outline class of Google Play services measurement (named a_2 by the
 * decompiler; no served version declares it). e(first, second) joins the two strings as string
 * concatenation does, so a null part reads "null".
 */
public final class a_2 {
    public static String e(String first, String second) {
        return first + second;
    }
}
