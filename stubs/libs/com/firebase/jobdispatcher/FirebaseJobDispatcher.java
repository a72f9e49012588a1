// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: schedules and cancels jobs through
// its driver.
package com.firebase.jobdispatcher;

/**
 * Hands jobs to the driver, which keeps them by tag.
 */
public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Schedules job, or throws when it cannot be.
     *
     * @throws ScheduleFailedException when the job's service class has no public no-argument
     *                                 constructor
     */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("Cannot schedule job " + job.getTag());
        }
    }

    /**
     * Stops the job with this tag, if one is scheduled.
     *
     * @return true when one was
     */
    public boolean cancel(String tag) {
        return driver.cancel(tag);
    }

    public static final class ScheduleFailedException extends RuntimeException {

        ScheduleFailedException(String message) {
            super(message);
        }
    }
}
