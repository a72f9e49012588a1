/*
 * Runs as a Firebase JobDispatcher job that starts a user location lookup and shows a notification
 * for each organisation location within radius of the user. onStartJob creates the
 * UserLocationHelper and takes the organisation list from DataHolder. The EventBus registration
 * made in onCreate then delivers each LocateUserServiceEvent to onLocationUpdatedEvent, which
 * compares the position with that list. onDestroy undoes the registration.
 */
package com.pridelio.limpet.service;

import android.location.Location;

import com.pridelio.limpet.event.LocateUserServiceEvent;
import com.pridelio.limpet.service.location.OrganisationLocationDetails;
import com.pridelio.limpet.service.location.UserLocationHelper;
import com.pridelio.limpet.util.Log;
import com.pridelio.limpet.util.Util;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationJobDispatcherService extends JobService {

    private static String TAG = "LOCATION-SERVICE";


    UserLocationHelper userLocationHelper;
    List<OrganisationLocationDetails> organisationLocationDetails;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without extras, nothing is started and the list stays null, so any later location event
        // produces no notification.
        if (params.getExtras() != null) {
            userLocationHelper = new UserLocationHelper(this);
            userLocationHelper.locateUser();
            organisationLocationDetails = DataHolder.getInstance().getOrganisationLocationDetailsList();
        }
        // Returning true tells JobDispatcher that work continues in the background after this
        // method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.debug(TAG, "on stop job");
        // The next run's onStartJob requests updates again with a new helper.
        if (userLocationHelper != null) {
            userLocationHelper.disableLocationUpdates();
        }
        // Returning false asks JobDispatcher not to reschedule this stopped run.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.debug(TAG, TAG + " destroyed");
    }

    @Subscribe
    public void onLocationUpdatedEvent(LocateUserServiceEvent userServiceEvent) {
        Location currentLocation = userServiceEvent.getLocation();

        if (organisationLocationDetails != null && organisationLocationDetails.size() > 0) {
            for (OrganisationLocationDetails organisationLocationDetail : organisationLocationDetails) {

                // distanceBetween writes the distance in meters into results[0], and the whole
                // array is then passed to Util.isInRadius.
                float results[] = new float[1];
                Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), organisationLocationDetail.getLatitude(), organisationLocationDetail.getLongitude(), results);

                if (Util.isInRadius(results)) {
                    // Locale.UK fixes the decimal separator as a dot, so a distance of 153.6
                    // meters is shown as 153.60.
                    Util.showNotification(this,organisationLocationDetail.getWorkId(), Util.userLocationAsString(currentLocation), String.format(Locale.UK, "%.2f", results[0]));
                }
            }
        }
    }
}
