/*
 * Robolectric tests of which screen LoginActivity opens first. With nothing stored, it shows the
 * sign-in fragment with its email, password and button visible, and a PNG of the drawn window is
 * written. With a saved passcode user whose email is also in the preferences, it shows the
 * passcode fragment instead. Each test builds the activity itself, after the base class has
 * started the API server.
 */
package com.pridelio.limpet;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.pridelio.limpet.activity.LoginActivity;
import com.pridelio.limpet.fragment.instance.PassCodeFragment;
import com.pridelio.limpet.fragment.instance.SignInFragment;
import com.pridelio.limpet.service.model.UserPasscode;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: LimpetApplication.onCreate, then LoginActivity, the launcher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends LimpetTestCase {

    @Test
    public void firstRunOpensSignInAndLeavesScreenshot() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work that start-up posted to the main looper, so the fragment holder is filled
        // before it is checked.
        idle();

        assertTrue(openFragment(activity) instanceof SignInFragment);
        assertTrue(activity.findViewById(R.id.email_edit_text).isShown());
        assertTrue(activity.findViewById(R.id.password_edit_text).isShown());
        assertTrue(activity.findViewById(R.id.sign_in_button).isShown());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. In NATIVE graphics mode, draw puts real
        // pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // Passes when the folder already exists or mkdirs creates it, relative to the working
        // directory.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "login.png"))) {
            // PNG is lossless, so the 100 quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void storedUserWithPasscodeOpensPasscodeScreen() {
        // The stored passcode row and the USER_EMAIL preference must name the same email, and both
        // must be in place before the activity is built.
        new UserPasscode("reader@example.com", "12345").save();
        Prefs.putString(Constants.USER_EMAIL, "reader@example.com");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();

        assertTrue(openFragment(activity) instanceof PassCodeFragment);
    }
}
