// Stand-in for Firebase JobDispatcher's Trigger: when a scheduled job runs.
package com.firebase.jobdispatcher;

/**
 * A window of seconds from scheduling in which the job runs. The driver here runs it at the
 * start of the window, and a recurring job again each window-start seconds after a run.
 */
public final class Trigger {

    private final int windowStart;

    private Trigger(int windowStart) {
        this.windowStart = windowStart;
    }

    /**
     * Runs the job between windowStart and windowEnd seconds from now.
     *
     * @throws IllegalArgumentException for a negative start or an end before the start
     */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad execution window: " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart);
    }

    int getWindowStart() {
        return windowStart;
    }
}
