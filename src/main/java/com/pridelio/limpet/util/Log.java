/*
 * Forwards messages to android.util.Log at debug, info, warning or error level. Only the
 * one-argument debug supplies the fixed tag; the others use the caller's.
 */
package com.pridelio.limpet.util;

/**
 * Thin wrapper over android.util.Log. The one-argument debug logs under the app tag.
 */
public class Log {

    private static final String TAG = "Limpet";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null", so android.util.Log is never
        // handed null.
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void warrning(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
