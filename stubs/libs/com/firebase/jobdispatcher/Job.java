// Stand-in for Firebase JobDispatcher's Job and Job.Builder: the description of a scheduled job.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Which JobService to run, under which tag, when, how often and with which extras. Made with
 * FirebaseJobDispatcher.newJobBuilder().
 */
public final class Job {

    private final Class<? extends JobService> service;
    private final String tag;
    private final boolean recurring;
    private final RetryStrategy retryStrategy;
    private final Trigger trigger;
    private final boolean replaceCurrent;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        retryStrategy = builder.retryStrategy;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        extras = builder.extras;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    boolean isRecurring() {
        return recurring;
    }

    RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    Trigger getTrigger() {
        return trigger;
    }

    boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    Bundle getExtras() {
        return extras;
    }

    /**
     * Defaults: runs once, as soon as possible (a 0 s window), with the linear retry strategy,
     * keeping a job already scheduled under the same tag, and no extras.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;
        private Trigger trigger = Trigger.executionWindow(0, 0);
        private boolean replaceCurrent;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /**
         * The job's name: scheduling again under it replaces or keeps the job, cancelling by it
         * stops the job.
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /**
         * Accepted for its Lifetime constant: within one app process every job lasts until it is
         * cancelled.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /**
         * Handed to the service in JobParameters.getExtras().
         */
        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * @throws IllegalStateException without a service, a tag, a trigger or a retry strategy
         */
        public Job build() {
            if (service == null || tag == null || tag.isEmpty() || trigger == null || retryStrategy == null) {
                throw new IllegalStateException("A job needs a service, a tag, a trigger and a retry strategy");
            }
            return new Job(this);
        }
    }
}
