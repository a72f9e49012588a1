/*
 * Requests location fixes from the network and GPS providers, keeps the latest fix whose accuracy
 * radius is within ACCURACY metres, and posts each accepted fix on the default EventBus as two
 * events. locateUser registers this object as the listener and stores the LocationManager.
 * disableLocationUpdates unregisters through that stored manager, so locateUser must run first.
 * getUserLocation returns whatever onLocationChanged last accepted.
 */
package com.pridelio.limpet.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.pridelio.limpet.event.LocateUserEvent;
import com.pridelio.limpet.event.LocateUserServiceEvent;
import com.pridelio.limpet.util.Log;

import org.greenrobot.eventbus.EventBus;

public class UserLocationHelper implements LocationListener {

    private Context context;
    private LocationManager locationManager;
    /**
     * Last accepted fix; stays null until onLocationChanged accepts one.
     */
    private Location userLocation;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 50; // 50 meters
    private static final long MIN_TIME_BW_UPDATES = 3000; // 3 seconds
    /**
     * Fixes with a reported accuracy radius above this are dropped: a 2500 m fix is ignored, while
     * a 1500 m fix is kept.
     */
    private static final long ACCURACY = 2001; // Accuracy in metres

    public UserLocationHelper(Context context) {
        this.context = context;
    }

    public void locateUser() {
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        try {
            // Kept in a field so that disableLocationUpdates can unregister the same listener from
            // the same manager.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isGpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGpsEnabled && !isNetworkEnabled) {
                Log.debug("GPS Disabled", "Network Disabled");
            } else {
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.debug("Network", "Network");
                }
                // GPS is requested only while no fix is stored yet; on a first call userLocation
                // is null, so both providers register when both are on.
                if (isGpsEnabled && userLocation == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.debug("GPS Enabled", "GPS Enabled");
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public Location getUserLocation() {
        if(userLocation != null) {
            return userLocation;
        }
        else {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // An accepted fix replaces the stored one and is posted as both event types.
        if (location.getAccuracy() <= ACCURACY) {
            userLocation = location;
            EventBus.getDefault().post(new LocateUserEvent(location));
            EventBus.getDefault().post(new LocateUserServiceEvent(location));
        }
    }
    public void disableLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
