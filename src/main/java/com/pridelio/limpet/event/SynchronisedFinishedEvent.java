package com.pridelio.limpet.event;

/**
 * One result line of an offline synchronise run. isLast marks the final reply of the run, when
 * the collected lines are shown together.
 */
public class SynchronisedFinishedEvent {
    private String message;
    private boolean isLast;

    public SynchronisedFinishedEvent(String message, boolean isLast) {
        this.message = message;
        this.isLast = isLast;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLast() {
        return isLast;
    }
}
