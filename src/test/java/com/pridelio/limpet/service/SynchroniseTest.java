/*
 * Tests offline synchronisation: requests stored while the network is off are sent when the
 * refresh button is pressed with the network back, and an "Offline synchronisation" dialog lists a
 * result per request. queueOffline() stores one install, one read, one work report and one defect
 * report with their image files, then waits until each is readable. The three tests vary what
 * happens next: full success clears the queue and deletes the files, a server that no longer
 * accepts the token keeps everything, and losing the network before upload keeps everything and
 * ends the run. files records each image written so a test can check whether it was deleted.
 */
package com.pridelio.limpet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.service.model.User;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.util.Util;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import stub.api.LimpetApiServer;

/** Job 12: work queued offline goes up when the work list is refreshed online. */
public class SynchroniseTest extends LimpetTestCase {

    /**
     * Filled by image(); checked at the end of a test for deletion or survival.
     */
    private final List<File> files = new ArrayList<>();

    @Test
    public void refreshUploadsQueuedWorkListsResultsAndClearsQueue() throws Exception {
        MainActivity main = signIn("reader@example.com");
        queueOffline();

        setNetwork(true);
        click(main, R.id.refreshButton);
        // Waits for the results dialog and returns its text; each queued item is looked up in it
        // by work id or limpet id.
        String results = waitForResults();

        assertTrue(results, results.contains("Installation Work(302) : Success"));
        assertTrue(results, results.contains("Reading Work(201) : Success"));
        assertTrue(results, results.contains("Report Work(202) : Success"));
        assertTrue(results, results.contains("Report Defect (2) : Success"));

        // The install went up once with six individual images, one install photo and one
        // pre-installation photo.
        LimpetApiServer.Upload install = server.getInstalls().get(0);
        assertEquals("302", install.field("work_id"));
        assertEquals("C0:FF:EE:00:00:10", install.field("limpet_mac_address"));
        assertEquals(6, install.getImages().get("individual_images[]").size());
        assertEquals(1, install.getImages().get("install_images[]").size());
        assertEquals(1, install.getImages().get("pre_installation").size());
        LimpetApiServer.Upload read = server.getReads().get(0);
        assertEquals("201", read.field("work_id"));
        assertEquals("1", read.field("limpet_id"));
        assertEquals(6, read.getImages().get("individual_images[]").size());
        assertEquals(1, read.getImages().get("reading_images[]").size());
        assertEquals(202, server.getWorkReports().get(0).get("work_id").getAsInt());
        assertEquals("Gate locked", server.getWorkReports().get(0).get("description").getAsString());
        assertEquals(2, server.getDefectReports().get(0).get("limpet_id").getAsInt());
        assertEquals("Cracked lens", server.getDefectReports().get(0).get("description").getAsString());

        DataStore store = DataStore.getInstance();
        // The queue is cleared after the results show, so this polls until stored requests,
        // reports and image paths are gone; the request getter is expected to give null, not an
        // empty list, once none remain.
        waitUntil("queue emptied", () -> store.getInstallReadLimpetRequestFromDB() == null
                && store.getReportedWorksFromDB(null).isEmpty()
                && store.getReportedDefectsFromDB(null).isEmpty()
                && store.getAdditionalImagesPathFromDB(302) == null
                && store.getAdditionalImagesPathFromDB(201) == null
                && store.getPreInstallImagePathFromDB(302) == null);
        // Image files are deleted along with their rows after a successful upload.
        for (File file : files) {
            assertTrue("left behind: " + file, !file.exists());
        }
        // Exactly one install and one read reached the server, so nothing was sent twice.
        assertEquals(1, server.getInstalls().size());
        assertEquals(1, server.getReads().size());
    }

    @Test
    public void tokenNoLongerAcceptedKeepsQueue() throws Exception {
        MainActivity main = signIn("reader@example.com");
        queueOffline();
        // A fresh server on the same port with the sample data no longer accepts the token issued
        // at sign-in, while the app keeps using it.
        int port = server.getPort();
        server.stop();
        server = LimpetApiServer.start(LimpetApiServer.SAMPLE_DATA, port);

        setNetwork(true);
        click(main, R.id.refreshButton);
        String results = waitForResults();

        assertTrue(results, results.contains("Installation Work(302) : Unauthenticated."));
        assertTrue(results, results.contains("Reading Work(201) : Unauthenticated."));
        // The report failures show the raw 401 body, unlike the upload failures, which show a
        // message.
        assertTrue(results, results.contains("Report Work(202) : {\"statusCode\":401"));
        assertTrue(results, results.contains("Report Defect (2) : {\"statusCode\":401"));
        // Keeps the results dialog and idles for 1.5 seconds; a second synchronisation of the kept
        // requests would show a new dialog, which assertSame rules out.
        MaterialDialog shown = dialog();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertSame("kept requests were synchronised again", shown, dialog());
        assertTrue(server.getInstalls().isEmpty() && server.getReads().isEmpty()
                && server.getWorkReports().isEmpty() && server.getDefectReports().isEmpty());
        DataStore store = DataStore.getInstance();
        // Both requests, both reports, the image paths and the pre-install path stay stored, and
        // each image file survives.
        assertEquals(2, store.getInstallReadLimpetRequestFromDB().size());
        assertEquals(1, store.getReportedWorksFromDB(null).size());
        assertEquals(1, store.getReportedDefectsFromDB(null).size());
        assertEquals(1, store.getAdditionalImagesPathFromDB(302).size());
        assertEquals(1, store.getAdditionalImagesPathFromDB(201).size());
        assertTrue(store.getPreInstallImagePathFromDB(302) != null);
        for (File file : files) {
            assertTrue("deleted: " + file, file.exists());
        }
    }

    @Test
    public void networkLostBeforeUploadKeepsQueueAndEndsTheRun() throws Exception {
        MainActivity main = signIn("reader@example.com");
        queueOffline();

        setNetwork(true);
        // The server check answers on the main thread; the network is gone by then.
        main.findViewById(R.id.refreshButton).performClick();
        setNetwork(false);
        String results = waitForResults();

        // Each queued item gets a "Kept for later" line instead of an upload result.
        assertTrue(results, results.contains("Kept for later - WorkId: 302")
                && results.contains("Kept for later - WorkId: 201")
                && results.contains("Kept for later (Report Work) - WorkId: 202")
                && results.contains("Kept for later - Report Defect LimpetId: 2"));
        // Any other dialog shown during the run must be closed, leaving the results dialog on top.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue("a dialog stays over the results", shown == dialog() || !shown.isShowing());
        }
        DataStore store = DataStore.getInstance();
        assertEquals(2, store.getInstallReadLimpetRequestFromDB().size());
        assertEquals(1, store.getReportedWorksFromDB(null).size());
        assertEquals(1, store.getReportedDefectsFromDB(null).size());
        assertTrue(server.getInstalls().isEmpty() && server.getWorkReports().isEmpty());
    }

    /**
     * What AdditionalInfoFragment and ReportWork/ReportDefectFragment store when offline. The
     * stand-in takes an install from the work's own worker, so one reader covers all four kinds.
     */
    private void queueOffline() {
        // The network goes off first, so every store below happens as offline work would.
        setNetwork(false);
        DataStore store = DataStore.getInstance();
        User user = store.getSignedUser();
        String email = user.getEmail();

        // Limpet id 0 makes this an install, so request() also writes its pre-install image file.
        InstallReadLimpetRequest install = request(302, 0, "C0:FF:EE:00:00:10", user.getUserId());
        install.setFwVersion("3");
        install.setMacAddress("C0:FF:EE:00:00:10");
        install.setInstallationDate(Util.getCurrentParsedDateUTC());
        String photo = "file:///" + image(context().getCacheDir() + "/JPEG_pre.jpg");
        store.addInstallReadLimpetRequestToDB(install, email, true, user.getUserId());
        // Extra install photos are keyed by work id 302 and limpet id 0, the same pair as the
        // install request.
        store.addAdditionalImagesPathToDB(Collections.singletonList(
                "file:///" + image(context().getCacheDir() + "/install_photo.jpg")), email, 302, 0);
        store.addPreInstallImagePathToDB(photo, email, 302);

        InstallReadLimpetRequest read = request(201, 1, "C0:FF:EE:00:00:01", user.getUserId());
        store.addInstallReadLimpetRequestToDB(read, email, false, user.getUserId());
        // The read's extra photo is keyed by work 201 and limpet 1, matching the read request.
        store.addAdditionalImagesPathToDB(Collections.singletonList(
                "file:///" + image(context().getCacheDir() + "/read_photo.jpg")), email, 201, 1);

        String time = Util.getCurrentParsedDateUTC();
        store.addReportWorkToDB(email, 202, "Gate locked", time, user.getUserId());
        store.addReportDefectToDB(email, 2, "Cracked lens", time, user.getUserId());
        // The writes are asynchronous, so this waits until every one is readable before any test
        // turns the network on.
        waitUntil("queued", () -> store.getInstallReadLimpetRequestFromDB() != null
                && store.getInstallReadLimpetRequestFromDB().size() == 2
                && store.getReportedWorksFromDB(email).size() == 1
                && store.getReportedDefectsFromDB(email).size() == 1
                && store.getAdditionalImagesPathFromDB(201) != null
                && store.getPreInstallImagePathFromDB(302) != null);
    }

    /** A request as the device screens fill it, with its six camera images and pre-install image. */
    private InstallReadLimpetRequest request(int workId, int limpetId, String mac, int workerId) {
        Storage storage = new Storage(context());
        String dir = storage.getInternalFilesDirectory() + File.separator + "Limpet";
        storage.createDirectory(dir, false);
        // Work id and current time make each request's file names distinct; the request keeps only
        // this prefix, and the six camera files written here match the six individual images the
        // uploads carry.
        String prefix = dir + File.separator + workId + "_" + System.currentTimeMillis() + "_";
        for (int camera = 1; camera <= 6; camera++) {
            image(prefix + "bitmap" + camera + ".png");
        }
        // Only an install gets a pre-install image file.
        if (limpetId == 0) {
            image(prefix + "preInstallImage.png");
        }
        InstallReadLimpetRequest request = new InstallReadLimpetRequest(workId, limpetId,
                Util.getCurrentParsedDateUTC(), 3.1, 21.5, "note", 51.495, -0.11,
                Util.getPlatform(), Util.getOsVersion(), Util.getAppVersion(), Util.getPhoneModel(),
                mac, workerId);
        request.setTimestampImagesName("file:///" + prefix);
        return request;
    }

    private String image(String path) {
        // createFile's boolean result is asserted, so a failed write stops the test here instead
        // of at upload.
        assertTrue(new Storage(context()).createFile(path, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        files.add(new File(path));
        return path;
    }

    /** The content of the "Offline synchronisation" dialog once it shows. */
    private static String waitForResults() {
        // Another dialog may be showing first; the wait ends only when the shown dialog has the
        // synchronisation title.
        waitUntil("synchronisation results", () -> dialog() != null
                && "Offline synchronisation".equals(String.valueOf(dialog().getTitleView().getText())));
        return dialogText();
    }
}
