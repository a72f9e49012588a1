/*
 * Base for the app's Robolectric tests. Before each test it clears FileProvider's cached roots,
 * starts the sample API server and points Retrofit at it. After each test it stops the server and
 * nulls the EventBus, DataStore and DataHolder singletons, so the next test builds them afresh.
 * The helpers drive the main looper, switch the shadowed network, press views and keypad digits,
 * read dialogs, and sign in through the real login screens. Every click idles the looper, so its
 * effects are visible when the call returns.
 */
package com.pridelio.limpet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.activity.LoginActivity;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.instance.SetPasscodeFragment;
import com.pridelio.limpet.service.DataStore;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.api.LimpetApiServer;

/** Starts the API stand-in for each test and points the app at it, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class LimpetTestCase {

    /**
     * Created fresh in startServer and stopped in stopServer. Its base URL is the one the app
     * talks to.
     */
    protected LimpetApiServer server;
    /** The MainActivity signIn opened, to send it to the background and back. */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has new app directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets reflection read the static field whatever its access.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = LimpetApiServer.startSample(0);
        // Per Util's comment, this also sets the base URL that Util.isConnectedToInternet probes,
        // so reachability checks hit this server.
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

    /**
     * Nulls a static field found by its exact name. A renamed field throws NoSuchFieldException
     * and fails the teardown.
     */
    private static void resetSingleton(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (HTTP, DB) goes on meanwhile. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Waits at most 15 s. Each pass sleeps 20 ms so background threads progress, then idles so
        // results they posted to the main thread get handled before the condition is checked
        // again.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked because this method declares no checked
                // exceptions.
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    protected static void setNetwork(boolean on) {
        ConnectivityManager manager =
                (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi NetworkInfo and off gives null, which Util.isNetworkAvailable
        // reads as true and false.
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo
                .newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Signs in through the app's own screens (first time: sign in, set passcode 12345 twice). */
    protected MainActivity signIn(String email) {
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        setNetwork(true);
        type(login, R.id.email_edit_text, email);
        type(login, R.id.password_edit_text, "Passw0rd1");
        click(login, R.id.sign_in_button);
        // The set-passcode screen appears only after the server's sign-in reply arrives, so this
        // is a wait rather than one idle.
        waitUntil("passcode screen", () -> openFragment(login) instanceof SetPasscodeFragment);
        enterPasscode(login, "12345");
        // The second entry of the same five digits confirms the first.
        enterPasscode(login, "12345");
        // The Intent LoginActivity started. MainActivity is built from it below, so it receives
        // the same extras.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        // Robolectric leaves a finished activity alive: end it, as the system would.
        controller.pause().stop().destroy();
        mainController = Robolectric.buildActivity(MainActivity.class, started).setup();
        MainActivity main = mainController.get();
        idle();
        return main;
    }

    /** Types five digits on the passcode keypad and presses its confirm button. */
    protected static void enterPasscode(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // Subtracting '0' maps '3' to index 3, which is R.id.number_3. A non-digit character
            // gives an index outside 0..9 and throws.
            click(activity, NUMBER_KEYS[digit - '0']);
        }
        click(activity, R.id.confirm_button);
    }

    /**
     * The order matters: index i must hold the key for digit i.
     */
    private static final int[] NUMBER_KEYS = {R.id.number_0, R.id.number_1, R.id.number_2,
            R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7,
            R.id.number_8, R.id.number_9};

    protected static Fragment openFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails naming the id when the view is missing or hidden, since performClick would
        // otherwise run the listener of a view a user could not press.
        assertTrue("view not shown: " + id, view != null && view.isShown());
        view.performClick();
        idle();
    }

    /** The MaterialDialog last shown, or null. */
    protected static MaterialDialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a MaterialDialog that is still showing, so a dismissed
        // one does not count.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    protected static String dialogText() {
        MaterialDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(dialog.getContentView().getText());
    }
}
