// Stand-in for Firebase JobDispatcher's JobParameters: what a JobService is told about the run
// it is asked to do.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * One run of a scheduled job: its tag and the extras it was scheduled with.
 */
public final class JobParameters {

    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The Bundle given to Job.Builder.setExtras, or null when none was.
     */
    public Bundle getExtras() {
        return extras;
    }
}
