// Stand-in for Firebase JobDispatcher's RetryStrategy: how long to wait before running a job
// again that asked to be rescheduled.
package com.firebase.jobdispatcher;

/**
 * A linear backoff: the n-th retry in a row waits n times the initial backoff, capped at the
 * maximum.
 */
public final class RetryStrategy {

    /**
     * 30 s, 60 s, 90 s... up to one hour.
     */
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(30, 3600);

    private final int initialBackoffSeconds;
    private final int maximumBackoffSeconds;

    private RetryStrategy(int initialBackoffSeconds, int maximumBackoffSeconds) {
        this.initialBackoffSeconds = initialBackoffSeconds;
        this.maximumBackoffSeconds = maximumBackoffSeconds;
    }

    /**
     * The wait before the retry that follows the given number of failed runs in a row (1 or
     * more).
     */
    int backoffSeconds(int failures) {
        return Math.min(initialBackoffSeconds * Math.max(failures, 1), maximumBackoffSeconds);
    }
}
