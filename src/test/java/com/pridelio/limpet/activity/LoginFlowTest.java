/*
 * Drives the login screens through Robolectric activities and checks where each path ends: which
 * fragment is open, which activity starts next, which dialog text appears, and what DataStore and
 * Prefs hold afterwards. Each test begins from a fresh LoginActivity or from signIn. It moves
 * between activities with next, which reads the started intent and builds the target from that
 * intent so the app's extras carry over. Dialogs are read and dismissed through answer, which must
 * run while a dialog is showing. restart plays a fresh app start after a user is stored, and it
 * requires that start to open the passcode screen.
 */
package com.pridelio.limpet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.pixplicity.easyprefs.library.Prefs;
import com.pridelio.limpet.Constants;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.fragment.instance.ForgotPasswordFragment;
import com.pridelio.limpet.fragment.instance.InstallerHomeFragment;
import com.pridelio.limpet.fragment.instance.PassCodeFragment;
import com.pridelio.limpet.fragment.instance.PassCodeResetFragment;
import com.pridelio.limpet.fragment.instance.SetPasscodeFragment;
import com.pridelio.limpet.fragment.instance.SignInFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.UserPasscode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 1-6, 14 and 16: the login screens, driven from LoginActivity as a user would. */
public class LoginFlowTest extends LimpetTestCase {

    private static final String READER = "reader@example.com";
    private static final String INSTALLER = "installer@example.com";
    /**
     * Keypad buttons indexed by digit, so KEYS[3] is R.id.number_3; passcodeSignIn relies on this
     * order.
     */
    private static final int[] KEYS = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3,
            R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};

    @Test
    public void readerSignsInOnPhoneLogsOutFromToolbarAndSignsInAgainToPasscode() {
        // signIn returns the MainActivity reached after signing in, and the reader lands on
        // InstallerHomeFragment here.
        MainActivity main = signIn(READER);
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);

        click(main, R.id.toolbar_logout_button);
        // Logging out must finish MainActivity and start LoginActivity at the sign-in form.
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(openFragment(login) instanceof SignInFragment);
        // The user row is removed while the passcode row stays, and with that row still stored the
        // next password sign-in is expected to open the passcode screen.
        waitUntil("user row deleted", () -> DataStore.getInstance().getUserFromDB(READER) == null);
        assertNotNull(DataStore.getInstance().getUserPasscodeFromDB(READER));

        signInWithPassword(login, READER, "Passw0rd1");
        waitUntil("passcode screen", () -> openFragment(login) instanceof PassCodeFragment);
    }

    /**
     * The qualifiers give a tablet-sized screen, where this test logs out from the navigation
     * drawer rather than the toolbar.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void installerSignsInOnTabletAndLogsOutFromDrawer() {
        MainActivity main = signIn(INSTALLER);
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);

        click(main, R.id.navigationMenuButton);
        RecyclerView drawer = main.findViewById(R.id.navigationRecyclerView);
        // Position 0 of the drawer list is the entry that logs out, and idle lets the click run
        // before the started intent is read.
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(openFragment(login) instanceof SignInFragment);
        assertNotNull(DataStore.getInstance().getUserPasscodeFromDB(INSTALLER));
    }

    @Test
    public void signInRefusals() {
        // A fresh LoginActivity with no stored user opens on the sign-in form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Each refusal is checked by its dialog text, and answer dismisses the dialog so the next
        // attempt starts with none open.
        signInWithPassword(login, "reader.example.com", "Passw0rd1");
        assertEquals(login.getString(R.string.email_invalid), answer(DialogAction.POSITIVE));
        signInWithPassword(login, READER, " ");
        assertEquals(login.getString(R.string.password_invalid), answer(DialogAction.POSITIVE));

        // While offline and with no user stored yet, sign-in is refused with the first-time error;
        // the network is turned back on before the server is tried.
        setNetwork(false);
        signInWithPassword(login, READER, "Passw0rd1");
        assertEquals(login.getString(R.string.sing_in_first_time_error), answer(DialogAction.POSITIVE));
        setNetwork(true);

        signInWithPassword(login, READER, "wrong-Passw0rd");
        // The wrong-password message comes from the server asynchronously, so it is polled with
        // waitUntil.
        waitUntil("error dialog", () -> "Invalid Credentials".equals(dialogText()));
        answer(DialogAction.POSITIVE);

        // The installer's password sign-in here ends with no dialog, the form still enabled, no
        // activity started and no user row stored.
        signInWithPassword(login, INSTALLER, "Passw0rd1");
        waitUntil("login answered", () -> dialog() == null);
        assertTrue(openFragment(login) instanceof SignInFragment);
        assertTrue(login.findViewById(R.id.email_edit_text).isEnabled());
        assertNull(nextStarted(login));
        assertNull(DataStore.getInstance().getUserFromDB(INSTALLER));
    }

    @Test
    public void forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotten_password_text_view);
        assertTrue(openFragment(login) instanceof ForgotPasswordFragment);

        // An address without an @ fails the local check, an unknown address gets the server's
        // reply, and a known one swaps the form for the confirmation and appears among the
        // server's recorded resets.
        type(login, R.id.email_edit_text, "nobody");
        click(login, R.id.forgotten_password_send_button);
        assertEquals(login.getString(R.string.email_invalid), answer(DialogAction.POSITIVE));

        type(login, R.id.email_edit_text, "nobody@example.com");
        click(login, R.id.forgotten_password_send_button);
        waitUntil("unknown user message", () -> "User doesn't exist".equals(dialogText()));
        answer(DialogAction.POSITIVE);

        type(login, R.id.email_edit_text, READER);
        click(login, R.id.forgotten_password_send_button);
        waitUntil("confirmation", () -> login.findViewById(R.id.reset_password_message).isShown());
        assertFalse(login.findViewById(R.id.forgotten_password_form).isShown());
        assertTrue(server.getPasswordResets().contains(READER));

        click(login, R.id.forgotten_password_return_button);
        assertTrue(openFragment(login) instanceof SignInFragment);
    }

    @Test
    public void passcodeSignIn() {
        // Signing in stores the reader, so restart opens the passcode screen.
        signIn(READER);
        LoginActivity login = restart();

        // Three digits give the too-short error and a wrong five-digit code gives the incorrect
        // error; the keypad is cleared between attempts.
        passcodeSignIn(login, "123");
        assertEquals(login.getString(R.string.passcode_to_short), answer(DialogAction.POSITIVE));
        click(login, R.id.number_clear);
        passcodeSignIn(login, "54321");
        assertEquals(login.getString(R.string.passcode_incorrect), answer(DialogAction.POSITIVE));
        click(login, R.id.number_clear);
        passcodeSignIn(login, "12345");
        next(login, MainActivity.class);

        // Moves the last login time back nine hours (9 × 3600 × 1000 ms); with a login that old
        // the correct passcode leads back to the sign-in form and starts nothing.
        Prefs.putLong(Constants.LAST_LOGIN_TIME, System.currentTimeMillis() - 9 * 3600 * 1000L);
        LoginActivity later = restart();
        passcodeSignIn(later, "12345");
        assertTrue(openFragment(later) instanceof SignInFragment);
        assertNull(nextStarted(later));
    }

    @Test
    public void passcodeResetSetMismatchAndDifferentUser() {
        signIn(READER);
        LoginActivity login = restart();
        click(login, R.id.reset_passcode_button);
        assertTrue(openFragment(login) instanceof PassCodeResetFragment);

        // An address other than the stored user's is refused locally; the stored user's address
        // leads on to setting a new passcode.
        type(login, R.id.email_edit_text, "nowork@example.com");
        click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.email_you_entered_is_not_valid), answer(DialogAction.POSITIVE));
        type(login, R.id.email_edit_text, READER);
        click(login, R.id.sign_in_button);
        waitUntil("set passcode", () -> openFragment(login) instanceof SetPasscodeFragment);

        // Each passcode is entered as a pair, first and confirmation; 11111 against 22222
        // mismatches, and the next two entries are taken as a fresh pair.
        enterPasscode(login, "11111");
        enterPasscode(login, "22222");
        assertEquals(login.getString(R.string.passcode_doesnt_match), answer(DialogAction.POSITIVE));
        enterPasscode(login, "11111");
        enterPasscode(login, "11111");
        next(login, MainActivity.class);
        // The new passcode is stored asynchronously, so the row is polled until it holds 11111.
        waitUntil("new passcode stored", () -> {
            UserPasscode row = DataStore.getInstance().getUserPasscodeFromDB(READER);
            return row != null && "11111".equals(row.getPasscode());
        });

        LoginActivity again = restart();
        // Choosing a different user returns to the sign-in form, and signing in as another account
        // replaces the stored email in Prefs and asks that account to set a passcode.
        click(again, R.id.sign_in_different_user_button);
        assertTrue(openFragment(again) instanceof SignInFragment);
        signInWithPassword(again, "nowork@example.com", "Passw0rd1");
        waitUntil("set passcode for the new user",
                () -> openFragment(again) instanceof SetPasscodeFragment);
        assertEquals("nowork@example.com", Prefs.getString(Constants.USER_EMAIL, null));
    }

    @Test
    public void backOnRootScreensAsksToExit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotten_password_text_view);
        // On the forgot-password screen Back returns to sign-in; on sign-in it asks to exit, where
        // NEGATIVE keeps the activity and POSITIVE finishes it.
        login.onBackPressed();
        idle();
        assertTrue(openFragment(login) instanceof SignInFragment);

        login.onBackPressed();
        answer(DialogAction.NEGATIVE);
        assertFalse(login.isFinishing());
        login.onBackPressed();
        answer(DialogAction.POSITIVE);
        assertTrue(login.isFinishing());

        MainActivity main = signIn(READER);
        // MainActivity's root screen asks the same exit question before finishing.
        main.onBackPressed();
        answer(DialogAction.POSITIVE);
        assertTrue(main.isFinishing());
    }

    private static void signInWithPassword(Activity activity, String email, String password) {
        // Used both for the first sign-in and for retries on the same activity.
        type(activity, R.id.email_edit_text, email);
        type(activity, R.id.password_edit_text, password);
        click(activity, R.id.sign_in_button);
    }

    private static void passcodeSignIn(Activity activity, String digits) {
        // Each character maps to its keypad button by subtracting '0', so "12345" presses number_1
        // through number_5; a non-digit falls outside KEYS and throws.
        for (char digit : digits.toCharArray()) {
            click(activity, KEYS[digit - '0']);
        }
        // The sign-in button submits the digits entered.
        click(activity, R.id.sign_in_button);
    }

    /** The app's start again with the stored user: the passcode screen. */
    private static LoginActivity restart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // idle lets start-up work choose the first fragment before it is checked.
        idle();
        assertTrue(openFragment(login) instanceof PassCodeFragment);
        return login;
    }

    /** Checks the activity finished into the given one and starts that one. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent must name the expected class and the source must be finishing, so a flow that
        // starts the next screen but stays open fails here.
        Intent started = nextStarted(from);
        assertNotNull("no activity started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Building from the started intent gives the new activity the same extras the app passed.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return activity;
    }

    /** The next activity of this app started; others (permission, Bluetooth requests) are skipped. */
    private static Intent nextStarted(Activity from) {
        Intent intent;
        // Pops started intents until one names a class in the app's package; intents without a
        // component or aimed at other packages are dropped, and null means the queue ran out.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().startsWith("com.pridelio.limpet.")));
        return intent;
    }

    /** Checks a dialog is shown, clicks its button and returns its message. */
    private static String answer(DialogAction action) {
        assertNotNull("no dialog shown", dialog());
        // The text is read before the click because the click dismisses the dialog; idle then lets
        // the click's effects run before the caller checks them.
        String text = dialogText();
        dialog().getActionButton(action).performClick();
        idle();
        return text;
    }
}
