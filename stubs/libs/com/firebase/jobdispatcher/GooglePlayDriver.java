// Stand-in for Firebase JobDispatcher's GooglePlayDriver: the scheduler behind the dispatcher.
// Google Play services is the host here, so this driver runs the scheduled JobService itself.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Scheduled jobs are kept for the whole process by tag, so a driver made later (another
 * activity's) can cancel a job an earlier one scheduled. Runs happen on the main thread: at the
 * start of the job's trigger window, and for a recurring job again every window-start seconds
 * (at least 1 s) until it is cancelled.
 */
public final class GooglePlayDriver {

    private static final Map<String, ScheduledJob> SCHEDULED = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Schedules job under its tag. A job already scheduled under that tag is cancelled first when
     * the new one replaces current ones, else kept and the new one dropped.
     *
     * @return false when the service class has no public no-argument constructor
     */
    boolean schedule(Job job) {
        try {
            job.getService().getConstructor();
        } catch (NoSuchMethodException e) {
            return false;
        }

        ScheduledJob current;
        synchronized (SCHEDULED) {
            current = SCHEDULED.get(job.getTag());
            if (current != null && !job.shouldReplaceCurrent()) {
                return true;
            }
            SCHEDULED.remove(job.getTag());
        }
        if (current != null) {
            current.stop();
        }

        ScheduledJob scheduled = new ScheduledJob(job, context);
        synchronized (SCHEDULED) {
            SCHEDULED.put(job.getTag(), scheduled);
        }
        scheduled.runIn(job.getTrigger().getWindowStart());
        return true;
    }

    /**
     * Removes the job with this tag: no more runs, and a service that was made gets onStopJob for
     * a run still going, then onDestroy.
     *
     * @return true when a job was scheduled under tag
     */
    boolean cancel(String tag) {
        ScheduledJob scheduled;
        synchronized (SCHEDULED) {
            scheduled = SCHEDULED.remove(tag);
        }
        if (scheduled == null) {
            return false;
        }
        scheduled.stop();
        return true;
    }

    static void jobFinished(final JobParameters params, final boolean needsReschedule) {
        final ScheduledJob scheduled;
        synchronized (SCHEDULED) {
            scheduled = SCHEDULED.get(params.getTag());
        }
        if (scheduled != null) {
            scheduled.handler.post(new Runnable() {
                @Override
                public void run() {
                    scheduled.finished(params, needsReschedule);
                }
            });
        }
    }

    /**
     * One scheduled job, its service once made, and its run in progress (params not null).
     */
    private static final class ScheduledJob implements Runnable {

        private final Job job;
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private JobService service;
        private JobParameters params;
        private int failures;

        ScheduledJob(Job job, Context context) {
            this.job = job;
            this.context = context;
        }

        void runIn(int seconds) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, seconds * 1000L);
        }

        /**
         * Starts a run. A run still going is stopped first, as its time is over.
         */
        @Override
        public void run() {
            if (service == null) {
                try {
                    service = job.getService().newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("Cannot make " + job.getService().getName(), e);
                }
                service.attach(context);
                service.onCreate();
            }
            if (params != null) {
                service.onStopJob(params);
            }
            if (job.isRecurring()) {
                runIn(Math.max(job.getTrigger().getWindowStart(), 1));
            }
            JobParameters run = new JobParameters(job.getTag(), job.getExtras());
            params = run;
            if (!service.onStartJob(run)) {
                finished(run, false);
            }
        }

        void finished(JobParameters run, boolean needsReschedule) {
            if (run != params) {
                return;
            }
            params = null;
            if (needsReschedule) {
                failures++;
                runIn(job.getRetryStrategy().backoffSeconds(failures));
            } else {
                failures = 0;
                if (!job.isRecurring()) {
                    synchronized (SCHEDULED) {
                        if (SCHEDULED.get(job.getTag()) == this) {
                            SCHEDULED.remove(job.getTag());
                        }
                    }
                    destroyService();
                }
            }
        }

        void stop() {
            handler.removeCallbacks(this);
            if (service != null && params != null) {
                JobParameters run = params;
                params = null;
                service.onStopJob(run);
            }
            destroyService();
        }

        private void destroyService() {
            if (service != null) {
                JobService made = service;
                service = null;
                made.onDestroy();
            }
        }
    }
}
