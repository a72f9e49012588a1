/*
 * Drives the installer's report screens through the whole activity on a large-tablet screen
 * configuration. It covers report work, opened from a work's device list, and report defect,
 * opened from the navigation drawer, and checks what reaches the test server or, offline, the
 * local store. Each test starts from home(), which waits for the work list and the unused limpets
 * to load before touching any view. Online tests read the posted JSON back from server. Offline
 * tests call setNetwork(false) and then read rows from DataStore keyed by the installer's email.
 * Every tap or press lets the main looper run, so the next lookup sees the updated views.
 */
package com.pridelio.limpet.fragment;

import static com.pridelio.limpet.fragment.Screens.frame;
import static com.pridelio.limpet.fragment.Screens.list;
import static com.pridelio.limpet.fragment.Screens.press;
import static com.pridelio.limpet.fragment.Screens.tap;
import static com.pridelio.limpet.fragment.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.instance.DeviceListFragment;
import com.pridelio.limpet.fragment.instance.InstallerHomeFragment;
import com.pridelio.limpet.fragment.instance.ReportDefectFragment;
import com.pridelio.limpet.fragment.instance.ReportWorkFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.database.ReportDefectRow;
import com.pridelio.limpet.service.event.SynchroniseEvent;
import com.pridelio.limpet.service.model.database.ReportWorkRow;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 10, 11 and 15: report work, report defect and Send DB, as an installer on a tablet. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp")
public class ReportTest extends LimpetTestCase {

    /**
     * The sign-in account, and also the key under which offline reports are read back from
     * DataStore.
     */
    private static final String INSTALLER = "installer@example.com";
    private static final String NOTE = "Meter cupboard locked";

    /**
     * Waits for both loads because the work list and the defect screen's limpet list are built
     * from them. The final frame() settles layout before any row is looked up by text.
     */
    private MainActivity home() {
        MainActivity main = signIn(INSTALLER);
        waitUntil("work list", () -> list(main, R.id.expandable_list).getAdapter() != null);
        waitUntil("unused limpets", () -> DataStore.getInstance().getLimpets() != null);
        frame();
        return main;
    }

    /** Counts the outcomes of the server checks (Util.synchroniseDB) the screens start. */
    public static class SynchroniseChecks {
        /**
         * Volatile so that the count written by the subscriber is seen by the waitUntil check that
         * reads it.
         */
        volatile int done;

        @Subscribe
        public void onSynchronise(SynchroniseEvent event) {
            done++;
        }
    }

    /**
     * Install on a work, then the report-work button of the device list; both screens check the
     * server, and both checks are let finish.
     */
    private static void openReportWork(MainActivity main) {
        // Registered before the first tap so that neither screen's synchronise event can be
        // missed.
        SynchroniseChecks checks = new SynchroniseChecks();
        EventBus.getDefault().register(checks);
        RecyclerView works = list(main, R.id.expandable_list);
        tap(works, "Harbour Water North Depot");
        tap(works, "MTR-5001 - Meter in the basement");
        tap(works, "Install");
        assertTrue(openFragment(main) instanceof DeviceListFragment);
        click(main, R.id.reportWorkButton);
        assertTrue(openFragment(main) instanceof ReportWorkFragment);
        // Exactly two events are expected, one for each screen opened above. The report screen is
        // only used once both have arrived.
        waitUntil("server checks", () -> checks.done == 2);
        // Unregistered so that this counter gets no events from later steps.
        EventBus.getDefault().unregister(checks);
    }

    private static void openDrawerRow(MainActivity main, String row) {
        // The drawer must be laid out by frame() before tap can find a row in it by its text.
        click(main, R.id.navigationMenuButton);
        frame();
        tap(list(main, R.id.navigationRecyclerView), row);
    }

    /**
     * Asserts the exact dialog text before pressing, so an unexpected dialog fails the test
     * instead of being dismissed.
     */
    private static void pressOk(String text) {
        assertEquals(text, dialogText());
        press(dialog(), DialogAction.POSITIVE);
    }

    @Test
    public void reportWorkWithNoteIsSentThenHome() {
        MainActivity main = home();
        openReportWork(main);

        // With no note, continue only shows the description warning, and the server receives no
        // report.
        click(main, R.id.continueButton);
        pressOk(main.getString(R.string.add_description_warning_message));
        assertTrue(server.getWorkReports().isEmpty());

        type(main, R.id.notesEditText, NOTE);
        click(main, R.id.continueButton);
        // Sending is asynchronous, and the sent dialog appears only after the server has answered.
        waitUntil("sent dialog", () -> main.getString(R.string.work_report_sent).equals(dialogText()));
        JsonObject report = server.getWorkReports().get(0);
        // The report carries the id of the work tapped in openReportWork, the typed note and
        // worker 1.
        assertEquals(101, report.get("work_id").getAsInt());
        assertEquals(NOTE, report.get("description").getAsString());
        assertEquals(1, report.get("worker_id").getAsInt());
        pressOk(main.getString(R.string.work_report_sent));
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);
    }

    @Test
    public void reportWorkOfflineIsStored() {
        MainActivity main = home();
        openReportWork(main);
        // The network is cut only after the screen has opened, so the server checks ran online and
        // only the send falls back to storage.
        setNetwork(false);

        type(main, R.id.notesEditText, NOTE);
        click(main, R.id.continueButton);
        // Offline the saved dialog replaces the sent one, and pressing it still returns home.
        pressOk(main.getString(R.string.work_report_saved));
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);
        // The store write can finish after the dialog, hence the wait.
        waitUntil("stored report", () -> DataStore.getInstance().getReportedWorksFromDB(INSTALLER).size() == 1);
        ReportWorkRow row = DataStore.getInstance().getReportedWorksFromDB(INSTALLER).get(0);
        assertEquals(101, row.getWorkId());
        assertEquals(NOTE, row.getDescription());
        assertEquals(1, row.getWorkerId());
        assertTrue(server.getWorkReports().isEmpty());
    }

    @Test
    public void reportDefectFromDrawerPicksLimpetByMacAndIsSent() {
        MainActivity main = home();
        openDrawerRow(main, main.getString(R.string.report_defect));
        assertTrue(openFragment(main) instanceof ReportDefectFragment);
        RecyclerView limpets = list(main, R.id.limpetsRecyclerView);
        // All three unused limpets are listed by MAC address, in this order.
        assertEquals(Arrays.asList("C0:FF:EE:00:00:10", "C0:FF:EE:00:00:11", "C0:FF:EE:00:00:12"),
                texts(limpets, R.id.limpet_name));

        // "00:11" is a substring of only the middle MAC, because the others end in 10 and 12.
        type(main, R.id.limpetsHeadlineSearch, "00:11");
        frame();
        assertEquals(Collections.singletonList("C0:FF:EE:00:00:11"), texts(limpets, R.id.limpet_name));
        tap(limpets, "C0:FF:EE:00:00:11");
        click(main, R.id.continueButton);
        // A limpet is chosen but there is no note, so the defect-specific warning appears.
        pressOk(main.getString(R.string.add_description_warning_message_defect));

        type(main, R.id.notesEditText, NOTE);
        // The lowercase "ee:00:00:1" still matches all three MACs, so the filter ignores case.
        type(main, R.id.limpetsHeadlineSearch, "ee:00:00:1");
        frame();
        assertEquals(3, texts(limpets, R.id.limpet_name).size());
        click(main, R.id.continueButton);
        // After the list was filtered again, continue reports that no limpet is selected, so the
        // earlier choice was dropped.
        pressOk(main.getString(R.string.limpet_not_selected));

        tap(limpets, "C0:FF:EE:00:00:11");
        click(main, R.id.continueButton);
        // This dialog text is a literal string, not a string resource.
        waitUntil("sent dialog", () -> "The report has been successfully sent".equals(dialogText()));
        JsonObject report = server.getDefectReports().get(0);
        // The limpet with MAC ending 11 is sent as limpet_id 11.
        assertEquals(11, report.get("limpet_id").getAsInt());
        assertEquals(NOTE, report.get("description").getAsString());
        pressOk("The report has been successfully sent");
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);
    }

    @Test
    public void reportDefectOfflineIsStored() {
        MainActivity main = home();
        openDrawerRow(main, main.getString(R.string.report_defect));
        setNetwork(false);

        // "12" appears only in the last MAC.
        type(main, R.id.limpetsHeadlineSearch, "12");
        frame();
        tap(list(main, R.id.limpetsRecyclerView), "C0:FF:EE:00:00:12");
        type(main, R.id.notesEditText, NOTE);
        click(main, R.id.continueButton);
        // No dialog is checked on this path; the test waits for the stored row instead.
        waitUntil("stored defect", () -> DataStore.getInstance().getReportedDefectsFromDB(INSTALLER).size() == 1);
        ReportDefectRow row = DataStore.getInstance().getReportedDefectsFromDB(INSTALLER).get(0);
        assertEquals(12, row.getLimpetId());
        assertEquals(NOTE, row.getDescription());
        assertTrue(server.getDefectReports().isEmpty());

        click(main, R.id.goBackButton);
        frame();
        assertTrue(openFragment(main) instanceof InstallerHomeFragment);
        openDrawerRow(main, main.getString(R.string.report_defect));
        // Reopening the screen lists all three limpets again. The earlier search does not carry
        // over, and limpet 12 stays in the list after its stored defect.
        assertEquals("the filter left the unused limpets alone", 3,
                texts(list(main, R.id.limpetsRecyclerView), R.id.limpet_name).size());
    }

    @Test
    public void sendDbEmailsQueuedRequestsAsJson() {
        MainActivity main = home();
        // Queues one install/read request for INSTALLER directly in DataStore, as an offline
        // install would have left it.
        DataStore.getInstance().addInstallReadLimpetRequestToDB(new InstallReadLimpetRequest(101, 10,
                "2024/05/01 10:00:00", 3.3, 21, "queued offline", 51.5074, -0.1278, "Android", "15", "1.0",
                "Pixel", "C0:FF:EE:00:00:10", 1), INSTALLER, true, 1);
        waitUntil("queued request", () -> DataStore.getInstance().getInstallReadLimpetRequestFromDB() != null);

        openDrawerRow(main, "Send DB");
        // Send DB starts a chooser that wraps a mailto SENDTO intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        // Only the first line of the body is parsed. It holds the queued request as JSON, and the
        // fields given to the constructor reappear by name.
        String firstLine = email.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0];
        JsonObject queued = JsonParser.parseString(firstLine).getAsJsonObject();
        assertEquals(101, queued.get("work_id").getAsInt());
        assertEquals("queued offline", queued.get("note").getAsString());
    }
}
