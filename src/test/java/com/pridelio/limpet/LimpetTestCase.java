package com.pridelio.limpet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.service.DataStore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.api.LimpetApiServer;

/** Starts the API stand-in for each test and points the app at it, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class LimpetTestCase {

    protected LimpetApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LimpetApiServer.startSample(0);
        LimpetApplication.initializeRetrofitLimpet(server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The process-wide singletons outlive a test under Robolectric: start each test afresh.
        resetSingleton(EventBus.class, "defaultInstance");
        resetSingleton(DataStore.class, "instance");
        resetSingleton(com.pridelio.limpet.service.DataHolder.class, "instance");
    }

    private static void resetSingleton(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (HTTP, DB) goes on meanwhile. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    protected static void setNetwork(boolean on) {
        ConnectivityManager manager =
                (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo
                .newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : null);
    }

    protected static Fragment openFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not shown: " + id, view != null && view.isShown());
        view.performClick();
        idle();
    }

    /** The MaterialDialog last shown, or null. */
    protected static MaterialDialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    protected static String dialogText() {
        MaterialDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(dialog.getContentView().getText());
    }
}
