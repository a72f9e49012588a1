package com.pridelio.limpet.event;

/**
 * Generic event handed to BaseFragment.onEvent, which only logs its id.
 */
public class BusEvent {
    private String id;

    public String getId() {
        return id;
    }
}
