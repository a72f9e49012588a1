/*
 * Test helpers that act on the app's screens through Robolectric. radioAndLocation prepares the
 * device: Bluetooth LE, permissions and a GPS fix. The other helpers find, read and click
 * RecyclerView rows by the text they show rather than by position. frame() runs the main looper
 * for one second, and tap and press call it after clicking, so the next read sees the new layout.
 * texts and tap only visit row views currently attached to a list, not every adapter item.
 */
package com.pridelio.limpet.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Finds and clicks the rows of the app's lists by what they show. */
final class Screens {

    /**
     * Static helpers only, so there are no instances.
     */
    private Screens() {
    }

    /** Bluetooth LE on, the scan and camera permissions held, GPS on with a fix here. */
    static void radioAndLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the default Bluetooth adapter, declares Bluetooth LE support and grants the
        // location, camera and storage permissions in one call.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Marks GPS as enabled and gives it a last known fix at the given coordinates.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Sets an accuracy and the current time so the fix does not keep Location's zero defaults.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Lets layout passes and item animations run. */
    static void frame() {
        // Advances the paused main looper's clock by one second and runs everything due, including
        // delayed animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text of the view with this id in each row that has one, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Child views are the rows laid out now, so rows scrolled out of view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Rows without a view of this id, such as site headers against work rows, are skipped,
            // so the result can be shorter than the child count.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Clicks the row showing text, or the view showing it when that is a button. */
    static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row, top to bottom, holding a matching text view wins.
            View found = find(list.getChildAt(i), text);
            if (found != null) {
                (found.isClickable() ? found : list.getChildAt(i)).performClick();
                frame();
                return;
            }
        }
        // A missing row fails the test rather than being skipped.
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        // The match is exact and case-sensitive. A view is checked before its children
        // (depth-first).
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        // A missing dialog fails with this message before any button is clicked.
        assertNotNull("no dialog shown", dialog);
        dialog.getActionButton(action).performClick();
        frame();
    }
}
