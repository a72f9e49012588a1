package com.pridelio.limpet.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Patterns;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pridelio.limpet.BuildConfig;
import com.pridelio.limpet.Constants;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.FragmentOrganizer;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.event.SynchroniseEvent;
import com.pridelio.limpet.service.event.WorkFlowNoInternetEvent;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.model.Organisation;
import com.pridelio.limpet.service.model.Site;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.model.Work;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers: device and network checks, dialogs, dates, notifications and the Limpet
 * advertisement check.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Milliseconds the API server reachability check waits for a connection.
     */
    private static final int SERVER_CHECK_TIMEOUT = 3000;

    /**
     * Base URL the API was last initialised with, set by LimpetApplication.initializeRetrofitLimpet.
     */
    private static volatile String apiBaseUrl;

    public static void setApiBaseUrl(String baseUrl) {
        apiBaseUrl = baseUrl;
    }

    /**
     * True on a screen whose smallest width is 600dp or more, the same rule as the sw600dp layout
     * qualifier, so it matches the activity_base variant that gets inflated. False for a null
     * context.
     */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Any password that is not empty or only blanks; the server decides whether it is right.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.trim().length() > 0;
    }

    /**
     * True when the device has a connected network. It says nothing about the API server; see
     * isConnectedToInternet.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Emits once whether the API server can be reached: a TCP connection to the host and port of
     * the base URL the API was last initialised with, within 3 s. Never errors; any failure
     * emits false. Blocks while connecting, so subscribe on an IO scheduler.
     */
    public static Observable<Boolean> isConnectedToInternet() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Socket socket = new Socket();
                try {
                    HttpUrl url = apiBaseUrl == null ? null : HttpUrl.parse(apiBaseUrl);
                    if (url == null) {
                        return false;
                    }
                    socket.connect(new InetSocketAddress(url.host(), url.port()), SERVER_CHECK_TIMEOUT);
                    return true;
                } catch (Exception e) {
                    Log.debug(TAG, "API server not reachable: " + e.getMessage());
                    return false;
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog with a positive button and, unless negativeText is null or empty, a negative
     * one. Either callback may be null; every button closes the dialog. Nothing is shown for a
     * null context.
     */
    public static void alertDialogWithButtons(Context context, String title, String message,
                                              String positiveText, String negativeText,
                                              MaterialDialog.SingleButtonCallback positiveCallback,
                                              MaterialDialog.SingleButtonCallback negativeCallback) {
        if (context == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positiveText);
        if (positiveCallback != null) {
            builder.onPositive(positiveCallback);
        }
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.negativeText(negativeText);
            if (negativeCallback != null) {
                builder.onNegative(negativeCallback);
            }
        }
        builder.show();
    }

    /**
     * A dialog with only an OK button that just closes it.
     */
    public static void alertDialogWithOk(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        alertDialogWithButtons(context, title, message, context.getString(R.string.ok), "", null, null);
    }

    /**
     * Asks whether to leave the app; yes finishes the activity.
     */
    public static void exitDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        alertDialogWithButtons(activity, activity.getString(R.string.warning),
                "Do you want to exit the application?",
                activity.getString(R.string.yes), activity.getString(R.string.no),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.finish();
                    }
                }, null);
    }

    /**
     * Asked before leaving the install screen; yes goes back as the back key would elsewhere,
     * offering to exit when nothing is left to go back to.
     */
    public static void warningDialog(final Activity activity, final FragmentOrganizer fragmentOrganizer) {
        if (activity == null) {
            return;
        }
        alertDialogWithButtons(activity, activity.getString(R.string.warning),
                "The installation is not finished. Do you want to leave this screen?",
                activity.getString(R.string.yes), activity.getString(R.string.no),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (!fragmentOrganizer.handleBackNavigation()) {
                            exitDialog(activity);
                        }
                    }
                }, null);
    }

    /**
     * Opens MainActivity and finishes the calling activity, so the login screens do not stay
     * behind it.
     */
    public static void startMainActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public static void removeAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Display width in pixels.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Starts an offline synchronise when the API server is reachable (SynchroniseEvent(true)),
     * otherwise posts WorkFlowNoInternetEvent. Either event is posted on the main thread after
     * the check. Nothing happens for a null activity.
     */
    @SuppressLint("CheckResult")
    public static void synchroniseDB(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isNetworkAvailable(activity)) {
            EventBus.getDefault().post(new WorkFlowNoInternetEvent());
            return;
        }
        isConnectedToInternet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isConnected) {
                        if (isConnected) {
                            EventBus.getDefault().post(new SynchroniseEvent(true));
                        } else {
                            EventBus.getDefault().post(new WorkFlowNoInternetEvent());
                        }
                    }
                });
    }

    /**
     * The current time in UTC as "yyyy/MM/dd HH:mm:ss", the form the API takes.
     */
    public static String getCurrentParsedDateUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Options for the image thumbnails: kept in memory, turned by their EXIF orientation.
     */
    public static DisplayImageOptions imageOptionsImageLoader() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * True when results[0], a distance in metres from Location.distanceBetween, is within
     * Constants.RADIUS_IN_KM.
     */
    public static boolean isInRadius(float[] results) {
        return results != null && results.length > 0 && results[0] <= Constants.RADIUS_IN_KM * 1000;
    }

    /**
     * Shows (or replaces) the notification for a work near the user, on the
     * Constants.OREO_NOTIFICATION_CHANNEL channel, created here on Android O and later. The
     * notification id is the work id, and the title names the work as stored in the DB.
     */
    public static void showNotification(Context context, int workId, String userLocation, String distance) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constants.OREO_NOTIFICATION_CHANNEL,
                    "Nearby works", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        String text = "You are " + distance + " m from this work. Your location: " + userLocation;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, Constants.OREO_NOTIFICATION_CHANNEL)
                        .setSmallIcon(android.R.drawable.ic_dialog_map)
                        .setContentTitle(getWorkName(workId))
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setAutoCancel(true);
        notificationManager.notify(workId, builder.build());
    }

    /**
     * "Work 7: Org, North (meter SN-1)" from the stored works; "Work 7" when it is not stored.
     */
    private static String getWorkName(int workId) {
        for (Organisation organisation : DataStore.getInstance().getOrganisationsFromDB()) {
            for (Site site : organisation.getSites()) {
                for (Work work : site.getWorks()) {
                    if (work.getId() == workId) {
                        String name = "Work " + workId + ": " + work.getOrganisationName() + ", " + work.getSiteName();
                        if (work.getMeterSerialNum() != null) {
                            name = name + " (meter " + work.getMeterSerialNum() + ")";
                        }
                        return name;
                    }
                }
            }
        }
        return "Work " + workId;
    }

    /**
     * "latitude, longitude" with six decimals, e.g. "51.500000, -0.120000"; "" for null.
     */
    public static String userLocationAsString(Location location) {
        if (location == null) {
            return "";
        }
        return String.format(Locale.UK, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    /**
     * True when the scanned device's MAC is among the unused limpets stored for the signed user
     * (the rows the work list stores from the API's limpets). MACs are compared as the app compares
     * them elsewhere: ':' and '-' removed, case-sensitive. The context is not needed.
     */
    public static boolean isVirginUnit(Context context, ScanResult result) {
        User signedUser = DataStore.getInstance().getSignedUser();
        if (result == null || signedUser == null) {
            return false;
        }
        List<Limpet> unusedLimpets = DataStore.getInstance().getUnusedLimpetsFromDB(signedUser.getEmail());
        if (unusedLimpets == null) {
            return false;
        }
        String mac = result.getDevice().getAddress().replaceAll(":", "").replaceAll("-", "");
        for (Limpet limpet : unusedLimpets) {
            if (limpet.getMacAddress() != null && mac.equals(limpet.getMacAddress().replaceAll(":", "").replaceAll("-", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two digits with a leading zero: 7 gives "07", 12 gives "12".
     */
    public static String getTwoNumber(int number) {
        return String.format(Locale.UK, "%02d", number);
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return Constants.APPLICATION_PLATFORM;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
