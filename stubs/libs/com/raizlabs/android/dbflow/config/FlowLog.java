// Stand-in for DBFlow 4's FlowLog: a minimum level and error logging through android.util.Log.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {

    public enum Level { V, D, I, W, E, WTF }

    private static Level minimumLevel = Level.E;

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }

    public static void logError(String message, Throwable throwable) {
        if (minimumLevel.ordinal() <= Level.E.ordinal()) {
            Log.e("FlowLog", message, throwable);
        }
    }
}
