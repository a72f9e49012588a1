/*
 * Static checks and a prompt for device location: one method reports whether the GPS provider is
 * on, another whether the secure location mode is high accuracy, and a dialog asks the user to
 * open the location settings screen. The dialog starts that screen through the supplied fragment
 * with REQUEST_ENABLE_LOCATION, so the fragment's result callback receives the outcome under this
 * code. The helpers share no state and can be called in any order.
 */
package com.pridelio.limpet.service.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import com.pridelio.limpet.R;

public class LocationHelper {

    /**
     * Request code to match in the fragment's result callback once the settings screen closes.
     */
    public static final int REQUEST_ENABLE_LOCATION = 1133;

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void noGpsDialog(Activity activity, Fragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so a back press or an outside tap does not dismiss it; the user must
        // pick yes or no.
        builder.setMessage(R.string.enable_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    public static boolean isLocationModeGps(Context context) {
        // Below KitKat the LOCATION_MODE setting is unavailable, so the method reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = getLocationMode(context);
                // Only high-accuracy mode passes; battery-saving and device-only modes both return
                // false.
                return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    //API 19
    public static int getLocationMode(Context context) throws Settings.SettingNotFoundException {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
    }
}
