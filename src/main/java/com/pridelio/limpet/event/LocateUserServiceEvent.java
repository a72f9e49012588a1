package com.pridelio.limpet.event;

import android.location.Location;

/**
 * The same fix as LocateUserEvent, for LocationJobDispatcherService.
 */
public class LocateUserServiceEvent {
    private Location location;

    public LocateUserServiceEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
