// Stand-in for Firebase JobDispatcher's JobService: the Android Service a scheduled job runs in.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * GooglePlayDriver makes the service (public no-argument constructor), gives it the app's
 * context, calls onCreate, then onStartJob on the main thread for each run, and onStopJob and
 * onDestroy when the job is cancelled.
 */
public abstract class JobService extends Service {

    /**
     * Starts a run on the main thread.
     *
     * @return true when work goes on after returning; then call jobFinished when it is done
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * The run is stopped before it called jobFinished (the job was cancelled, or its next window
     * came).
     *
     * @return whether the run should be tried again
     */
    public abstract boolean onStopJob(JobParameters job);

    /**
     * Ends the run of job. With needsReschedule it runs again after the job's retry backoff.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        GooglePlayDriver.jobFinished(job, needsReschedule);
    }

    /**
     * Jobs are not bound to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives the service its base context, as the system does for a started service.
     */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
