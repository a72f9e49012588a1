/*
 * Checks the work list on InstallerHomeFragment under the default screen configuration. It covers
 * site headers that expand into works and works that expand into details, the text shown to a
 * worker with no work, a refresh after the server's list changes, and showing the stored list
 * offline after a passcode sign-in. signedIn waits for the list adapter and a layout pass, so each
 * test reads rows that are already bound. Rows are compared as the texts shown, so expanding or
 * collapsing is seen as rows appearing or disappearing.
 */
package com.pridelio.limpet.fragment;

import static com.pridelio.limpet.fragment.Screens.tap;
import static com.pridelio.limpet.fragment.Screens.frame;
import static com.pridelio.limpet.fragment.Screens.list;
import static com.pridelio.limpet.fragment.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.LoginActivity;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.instance.InstallerHomeFragment;
import com.pridelio.limpet.fragment.instance.PassCodeFragment;
import com.pridelio.limpet.service.DataStore;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: the work list of InstallerHomeFragment, as a reader on a phone. */
public class WorkListTest extends LimpetTestCase {

    /**
     * Site names exactly as the header rows show them.
     */
    private static final String SOUTH = "Harbour Water South Pumping Station";
    private static final String BLOCK_A = "Riverside Estates Block A";

    /**
     * Fails early if sign-in lands on another screen, then waits for the work list adapter to
     * exist.
     */
    private MainActivity signedIn(String email) {
        MainActivity main = signIn(email);
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);
        waitUntil("work list", () -> list(main, R.id.expandable_list).getAdapter() != null);
        frame();
        return main;
    }

    @Test
    public void listShowsSitesThatExpandToWorksAndDetailsWithReadAndAdHocBelow() {
        MainActivity main = signedIn("reader@example.com");
        RecyclerView works = list(main, R.id.expandable_list);
        assertEquals(Arrays.asList(SOUTH, BLOCK_A), texts(works, R.id.name));
        // While collapsed, the list shows only site headers and no meter rows.
        assertTrue(texts(works, R.id.meter_serial_number).isEmpty());

        tap(works, SOUTH);
        assertEquals(Arrays.asList("MTR-6001 - Meter behind the pump house", "MTR-6002"),
                texts(works, R.id.meter_serial_number));
        tap(works, "MTR-6002");
        // The second work has no note, so its note line is the serial followed by " - " and
        // nothing after.
        assertEquals(Collections.singletonList("MTR-6002 - "), texts(works, R.id.fake_note));
        assertEquals(Collections.singletonList("Open access"), texts(works, R.id.client_location_access_details));
        // A reader's work offers only the "Read" action.
        assertEquals(Collections.singletonList("Read"), texts(works, R.id.button));

        tap(works, SOUTH);
        assertEquals(Arrays.asList(SOUTH, BLOCK_A), texts(works, R.id.name));
        // Tapping the header again collapses the site back to the two header rows.
        assertEquals(2, works.getChildCount());

        RecyclerView adHoc = list(main, R.id.expandable_list_adhoc);
        // The ad hoc list prefixes each site name with "Ad hoc ".
        assertEquals(Collections.singletonList("Ad hoc Harbour Water Ad Hoc Meters"), texts(adHoc, R.id.name));
        tap(adHoc, "Ad hoc Harbour Water Ad Hoc Meters");
        tap(adHoc, "ADH-9001 - Read on request");
        assertEquals(Collections.singletonList("Reception desk"), texts(adHoc, R.id.client_location_access_details));
        assertEquals(Collections.singletonList("Read"), texts(adHoc, R.id.button));
        // The no-works text stays hidden while works are listed.
        assertFalse(main.findViewById(R.id.noWorksText).isShown());
    }

    @Test
    public void workerWithoutWorkSeesNoWorksText() {
        MainActivity main = signIn("nowork@example.com");
        // The text appears once loading ends, and both lists stay empty.
        waitUntil("no works text", () -> main.findViewById(R.id.noWorksText).isShown());
        assertEquals(0, list(main, R.id.expandable_list).getChildCount());
        assertEquals(0, list(main, R.id.expandable_list_adhoc).getChildCount());
    }

    @Test
    public void refreshAsksServerAgainAndStoreDropsWorksGoneFromIt() throws Exception {
        MainActivity main = signedIn("reader@example.com");
        // Posts a read of work 302 with the signed-in token, as another device would. After this
        // the server's list is expected to lack Block A.
        readOnServer(DataStore.getInstance().getSignedUser().getToken(), 302, 3);

        click(main, R.id.refreshButton);
        // After the refresh the collapsed list holds a single site item.
        waitUntil("list without Block A", () -> list(main, R.id.expandable_list).getAdapter().getItemCount() == 1);
        frame();
        assertEquals(Collections.singletonList(SOUTH), texts(list(main, R.id.expandable_list), R.id.name));
        // The stored copy also drops Block A, not only the screen.
        waitUntil("stored list without Block A",
                () -> DataStore.getInstance().getOrganisationsFromDB("reader@example.com").size() == 1);
    }

    @Test
    public void offlineTheStoredListShows() {
        signedIn("reader@example.com");
        // Waits until both sites are stored, because the offline sign-in below relies on them.
        waitUntil("list stored", () -> DataStore.getInstance().getOrganisationsFromDB("reader@example.com").size() == 2);

        setNetwork(false);
        // A fresh LoginActivity with the network off is expected to open the passcode screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("passcode screen", () -> openFragment(login) instanceof PassCodeFragment);
        // Enters five digit keys in order, then signs in.
        for (int key : new int[] {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5}) {
            click(login, key);
        }
        click(login, R.id.sign_in_button);
        // Robolectric records the started activity rather than launching it, so MainActivity is
        // built here from that intent.
        Intent started = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitUntil("stored list", () -> list(main, R.id.expandable_list).getAdapter() != null);
        frame();

        RecyclerView works = list(main, R.id.expandable_list);
        assertEquals(Arrays.asList(SOUTH, BLOCK_A), texts(works, R.id.name));
        tap(works, BLOCK_A);
        // The stored details still offer "Read" offline.
        tap(works, "MTR-7002 - Cupboard next to the lift");
        assertEquals(Collections.singletonList("Read"), texts(works, R.id.button));
    }

    /** Another device of the same worker reads a work, so the server's list changes. */
    private void readOnServer(String token, int workId, int limpetId) throws Exception {
        // A multipart form POST to the server's "read" path, with the token sent as the
        // Authorization header.
        Request request = new Request.Builder().url(server.getBaseUrl() + "read").header("Authorization", token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("work_id", String.valueOf(workId))
                        .addFormDataPart("limpet_id", String.valueOf(limpetId)).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The response body is the failure message, and try-with-resources closes the
            // response.
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }
}
