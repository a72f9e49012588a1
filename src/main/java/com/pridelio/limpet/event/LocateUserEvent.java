package com.pridelio.limpet.event;

import android.location.Location;

/**
 * A location fix for the screens (install and read), posted by UserLocationHelper.
 */
public class LocateUserEvent {
    private Location location;

    public LocateUserEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
