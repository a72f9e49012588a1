// Stand-in for Firebase JobDispatcher's Lifetime: how long a scheduled job stays scheduled.
package com.firebase.jobdispatcher;

/**
 * Lifetime constants for Job.Builder.setLifetime. Within one app process every lifetime lasts
 * until the job is cancelled.
 */
public final class Lifetime {

    /**
     * The job stays scheduled across device reboots.
     */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
