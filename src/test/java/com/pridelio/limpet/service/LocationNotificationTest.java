/*
 * Checks the location job end to end under Robolectric: signing in schedules it, a refresh
 * reschedules it with the stored works, and simulated GPS fixes near a work raise a notification
 * while far ones do not. Time moves on by idling the main looper, so every delay and repeat of the
 * job runs inside the test. After logout no notification stays up, and later fixes, near or far,
 * raise none.
 */
package com.pridelio.limpet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.pridelio.limpet.Constants;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.LoginActivity;
import com.pridelio.limpet.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 13: near a stored work the location job notifies the user; logout cancels the job. */
public class LocationNotificationTest extends LimpetTestCase {

    @Test
    public void nearWorkNotifiesFarDoesNotAndLogoutCancelsJob() throws Exception {
        Application app = (Application) context();
        // Grants location permissions and turns GPS on in the shadow services before sign-in, so
        // the job can request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        MainActivity main = signIn("reader@example.com");
        waitUntil("works stored", () -> !DataStore.getInstance()
                .getOrganisationsFromDB("reader@example.com").isEmpty());
        // The first reply schedules the job before its works reach the DB; the refresh hands them on.
        Object scheduled = DataHolder.getInstance().getOrganisationLocationDetailsList();
        click(main, R.id.refreshButton);
        waitUntil("job rescheduled with the works", () -> {
            List<?> works = DataHolder.getInstance().getOrganisationLocationDetailsList();
            return works != scheduled && !works.isEmpty();
        });
        // After 31 seconds the job has asked for updates; the listener count taken then must be
        // unchanged 95 seconds later, however many runs fall in that time.
        advance(31);
        int listening = locations.getLocationUpdateListeners().size();
        advance(95);
        assertEquals("each run of the job leaves one listener", listening,
                locations.getLocationUpdateListeners().size());

        // A fix far enough north of the stored works that no notification may follow.
        locations.simulateLocation(gps(51.5130, -0.1100));
        advance(5);
        assertEquals(0, notifications.size());

        // This fix is near work 201 but not work 302. The notification id is the work id, the
        // title names work, organisation, site and meter, and the text gives the fix to six
        // decimals.
        locations.simulateLocation(gps(51.4977, -0.1100));
        advance(5);
        List<String> titles = titles(notifications);
        assertTrue(titles.toString(),
                titles.contains("Work 201: Harbour Water, South Pumping Station (meter MTR-6001)"));
        assertTrue(titles.toString(), titles.stream().noneMatch(title -> title.startsWith("Work 302")));
        Notification shown = notifications.getNotification(201);
        assertEquals(Constants.OREO_NOTIFICATION_CHANNEL, shown.getChannelId());
        assertTrue(String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)).contains("51.497700, -0.110000"));

        // Logout starts LoginActivity and must clear shown notifications at once.
        click(main, R.id.toolbar_logout_button);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications.size());
        // A minute after logout both a far and a near fix are simulated; neither may notify once
        // the job is cancelled.
        advance(61);
        locations.simulateLocation(gps(51.5130, -0.1100));
        advance(5);
        locations.simulateLocation(gps(51.4960, -0.1100));
        advance(5);
        assertEquals(0, notifications.size());
    }

    private static void advance(int seconds) {
        // Runs every main-looper task due within the given seconds, advancing the shadow clock
        // with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Accuracy, wall time and elapsed realtime are all set, since Android treats a Location
     * lacking them as incomplete.
     */
    private static Location gps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Collects each shown notification's title extra as text, so assertion messages can list them
     * all.
     */
    private static List<String> titles(ShadowNotificationManager notifications) {
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications.getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.get(Notification.EXTRA_TITLE)));
        }
        return titles;
    }
}
