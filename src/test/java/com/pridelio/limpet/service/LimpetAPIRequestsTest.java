/*
 * Drives LimpetAPIRequests against the LimpetApiServer held in server and checks both sides: the
 * ResponseEvent each call posts on the default EventBus, and what the server recorded. The test
 * registers itself on the bus before each test, onResponse appends every event to a list, and
 * take() waits for the first event of the asked type, removes it and returns it, leaving events of
 * other types for later takes. next() and failed() wrap take() with a success or failure
 * assertion. Uploads build their image parts from small generated bitmaps with the class's own
 * multipart helpers.
 */
package com.pridelio.limpet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.pridelio.limpet.LimpetApplication;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.service.event.ResponseEvent;
import com.pridelio.limpet.service.event.ResponseEvent.RequestType;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;
import com.pridelio.limpet.service.request.ReportDefectRequest;
import com.pridelio.limpet.service.request.ReportWorkRequest;
import com.pridelio.limpet.service.response.LoginResponse;
import com.pridelio.limpet.service.response.UnusedLimpetsResponse;
import com.pridelio.limpet.service.response.WorkflowResponse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import stub.api.LimpetApiServer;

/** LimpetAPIRequests as the screens call it, against the running API stand-in. */
public class LimpetAPIRequestsTest extends LimpetTestCase {

    /**
     * Both accounts sign in with the same password in signedIn(); the login test shows the first
     * is an installer and the second is not.
     */
    private static final String INSTALLER = "installer@example.com";
    private static final String READER = "reader@example.com";

    private final List<ResponseEvent> events = new ArrayList<>();

    @Subscribe
    public void onResponse(ResponseEvent event) {
        events.add(event);
    }

    @Before
    public void subscribe() {
        // Registered before any request is made; without it onResponse never receives an event and
        // every take() waits in vain.
        EventBus.getDefault().register(this);
    }

    @Test
    public void loginGivesTheUserOrTheSignInMessages() {
        LoginResponse login = signedIn(INSTALLER);
        assertEquals("1 Ian Installer true", login.getUserId() + " " + login.getUserFirstName() + " "
                + login.getUserSurname() + " " + login.isInstaller());
        assertFalse(signedIn(READER).isInstaller());

        // A wrong password and an unknown email must each fail with their own message.
        LimpetAPIRequests.login(READER, "Wrong0pass", "");
        assertEquals("Invalid Credentials", failed(RequestType.LOGIN).getMessage());
        LimpetAPIRequests.login("nobody@example.com", "Passw0rd1", "");
        assertEquals("User doesn't exist", failed(RequestType.LOGIN).getMessage());
    }

    @Test
    public void forgotPasswordRecordsTheResetOfAKnownUser() {
        LimpetAPIRequests.forgotPassword(READER);
        next(RequestType.FORGOT_PASSWORD);
        // One reset is recorded per accepted request; the final size check of 1 shows the two
        // failing requests below add none.
        assertEquals(Collections.singletonList(READER), server.getPasswordResets());

        LimpetAPIRequests.forgotPassword("nobody@example.com");
        assertEquals("User doesn't exist", failed(RequestType.FORGOT_PASSWORD).getMessage());
        LimpetAPIRequests.forgotPassword("not-an-address");
        assertEquals("Email address is not valid", failed(RequestType.FORGOT_PASSWORD).getMessage());
        assertEquals(1, server.getPasswordResets().size());
    }

    @Test
    public void workflowsAndLimpetsNeedAnIssuedToken() throws Exception {
        // Requests with a token the server never issued. The empty event list asserted at the end
        // shows they post no ResponseEvent, so the takes below only see the signed-in calls.
        LimpetAPIRequests.getWorkflows("not-a-token");
        LimpetAPIRequests.getUnusedLimpets("not-a-token");
        String token = signedIn(READER).getToken();

        WorkflowResponse workflows = workflows(token);
        assertEquals("1 Harbour Water: South Pumping Station[201, 202]; "
                + "2 Riverside Estates: Block A[302]; ",
                WorkLists.organisations(workflows.getOrganisations()));
        assertEquals("1 Harbour Water: Ad Hoc Meters[9001]; ",
                WorkLists.adhocReadings(workflows.getAdhocReadings()));
        assertEquals(Arrays.asList("C0:FF:EE:00:00:10", "C0:FF:EE:00:00:11", "C0:FF:EE:00:00:12"), limpets(token));

        // Executing the calls synchronously shows the server answers such a token with HTTP 401.
        assertEquals(401, LimpetApplication.getLimpetAPI().getWorkflows("not-a-token").execute().code());
        assertEquals(401, LimpetApplication.getLimpetAPI().getUnusedLimpets("not-a-token").execute().code());
        // Lets pending work run so any late event from the bad-token calls would be in the list
        // before it is checked.
        idle();
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void installAndReadUploadsChangeTheNextWorkList() throws Exception {
        String installer = signedIn(INSTALLER).getToken();
        // Work 101 with limpet id 0; worker 1 matches the installer's user id asserted in the
        // login test.
        InstallReadLimpetRequest install = request(101, 0, "C0:FF:EE:00:00:10", 1);
        // Two install images, one pre-installation image and six individual images; imageCounts
        // expects the server to file them under these part names.
        LimpetAPIRequests.installLimpet(installer, install, images("install_images[]", "InstallImage", 2),
                LimpetAPIRequests.imageToMultipartBody(context(), bitmap(), "pre_installation"),
                images("individual_images[]", "IndividualImage", 6));
        next(RequestType.INSTALL_LIMPET);
        LimpetApiServer.Upload installed = server.getInstalls().get(0);
        assertEquals("101 C0:FF:EE:00:00:10 1", installed.field("work_id") + " "
                + installed.field("limpet_mac_address") + " " + installed.field("worker_id"));
        assertEquals("{individual_images[]=6, install_images[]=2, pre_installation=1}", imageCounts(installed).toString());
        // Work 101 is not in the installer's next list, and the installed limpet has left the
        // unused list.
        assertEquals("1 Harbour Water: North Depot[102]; 2 Riverside Estates: Block A[301]; ",
                organisations(installer));
        assertEquals(Arrays.asList("C0:FF:EE:00:00:11", "C0:FF:EE:00:00:12"), limpets(installer));

        // Sending the same install again, with no image parts, fails because the server no longer
        // knows work 101.
        LimpetAPIRequests.installLimpet(installer, install, null, null, null);
        assertEquals("Unknown work: 101", failed(RequestType.INSTALL_LIMPET).getMessage());

        String reader = signedIn(READER).getToken();
        InstallReadLimpetRequest read = request(201, 1, "C0:FF:EE:00:00:01", 2);
        read.setCutPoints("12,40,200");
        // Limpet id 1 and cut points make this a read on a listed work.
        LimpetAPIRequests.readLimpet(reader, read, images("reading_images[]", "ReadImage", 1),
                images("individual_images[]", "IndividualImage", 6));
        next(RequestType.READ_LIMPET);
        // No meter_id field reaches the server when none was set; afterwards work 201 is missing
        // from the reader's list.
        assertEquals("201 1 12,40,200 null", server.getReads().get(0).field("work_id") + " "
                + server.getReads().get(0).field("limpet_id") + " " + server.getReads().get(0).field("cut_points")
                + " " + server.getReads().get(0).field("meter_id"));
        assertEquals("1 Harbour Water: South Pumping Station[202]; "
                + "2 Riverside Estates: Block A[302]; ", organisations(reader));

        // Work id 0 with a meter id is the ad hoc form, using the meter listed under ad hoc
        // readings above; no individual images are sent.
        InstallReadLimpetRequest adhoc = request(0, 4, "C0:FF:EE:00:00:04", 2);
        adhoc.setMeterId(9001);
        LimpetAPIRequests.readLimpet(reader, adhoc, images("reading_images[]", "ReadImage", 1), null);
        next(RequestType.READ_LIMPET);
        assertEquals("9001", server.getReads().get(1).field("meter_id"));
    }

    @Test
    public void reportsOfWorkAndDefectsAreRecorded() {
        String token = signedIn(READER).getToken();
        LimpetAPIRequests.reportWork(token, new ReportWorkRequest(201, "Meter flooded", "2024/05/01 10:00:00", 2));
        next(RequestType.REPORT_WORK);
        LimpetAPIRequests.reportDefect(token, new ReportDefectRequest(1, "Cracked lid", "2024/05/01 10:05:00", 2));
        next(RequestType.REPORT_DEFECT);
        // The work report is compared as a whole JSON string, so field names, order and types all
        // count.
        assertEquals("{\"work_id\":201,\"description\":\"Meter flooded\",\"time\":\"2024/05/01 10:00:00\",\"worker_id\":2}",
                server.getWorkReports().get(0).toString());
        JsonObject defect = server.getDefectReports().get(0);
        assertEquals("1 Cracked lid 2", defect.get("limpet_id") + " " + defect.get("description").getAsString()
                + " " + defect.get("worker_id"));

        // Work 101 is not in the reader's list, so the report fails and the server keeps only the
        // first one.
        LimpetAPIRequests.reportWork(token, new ReportWorkRequest(101, "Not mine", "2024/05/01 10:10:00", 2));
        failed(RequestType.REPORT_WORK);
        assertEquals(1, server.getWorkReports().size());
    }

    private LoginResponse signedIn(String email) {
        LimpetAPIRequests.login(email, "Passw0rd1", "");
        // The login event carries the LoginResponse as its data.
        return (LoginResponse) next(RequestType.LOGIN).getData();
    }

    private WorkflowResponse workflows(String token) {
        LimpetAPIRequests.getWorkflows(token);
        return (WorkflowResponse) next(RequestType.GET_WORKFLOWS).getData();
    }

    private String organisations(String token) {
        return WorkLists.organisations(workflows(token).getOrganisations());
    }

    private List<String> limpets(String token) {
        LimpetAPIRequests.getUnusedLimpets(token);
        return WorkLists.macs(((UnusedLimpetsResponse) next(RequestType.GET_UNUSED_LIMPETS).getData()).getLimpets());
    }

    /**
     * Only work id, limpet id, MAC and worker id vary between calls; the other constructor values
     * are fixed.
     */
    private static InstallReadLimpetRequest request(int workId, int limpetId, String mac, int workerId) {
        return new InstallReadLimpetRequest(workId, limpetId, "2024/05/01 10:00:00", 3.61, 21.5, "", 51.5, -0.12,
                "Android", "15", "1.0", "Pixel", mac, workerId);
    }

    /**
     * Builds count separate blue bitmaps and lets imagesToMultipartBody turn them into parts named
     * part, with fileName passed on.
     */
    private static List<MultipartBody.Part> images(String part, String fileName, int count) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            bitmaps.add(bitmap());
        }
        return LimpetAPIRequests.imagesToMultipartBody(context(), bitmaps, part, fileName);
    }

    private static Bitmap bitmap() {
        // An 8 by 6 ARGB bitmap filled blue; imageCounts only needs each saved file to be
        // non-empty.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Maps each part name to its file count; the TreeMap makes toString list names alphabetically.
     * Fails first if any saved file has zero bytes.
     */
    private static Map<String, Integer> imageCounts(LimpetApiServer.Upload upload) throws Exception {
        Map<String, Integer> counts = new TreeMap<>();
        for (Map.Entry<String, List<Path>> entry : upload.getImages().entrySet()) {
            for (Path file : entry.getValue()) {
                assertTrue(file + " is empty", Files.size(file) > 0);
            }
            counts.put(entry.getKey(), entry.getValue().size());
        }
        return counts;
    }

    private ResponseEvent failed(RequestType type) {
        ResponseEvent event = take(type);
        assertFalse(type + " succeeded", event.isSuccess());
        return event;
    }

    private ResponseEvent next(RequestType type) {
        ResponseEvent event = take(type);
        assertTrue(type + " failed: " + event.getMessage(), event.isSuccess());
        return event;
    }

    /**
     * The lambda scans events for the first one of this type and keeps it in a one-element array,
     * because a lambda cannot assign a local; it returns remove()'s result, so the wait ends once
     * the event is out of the list.
     */
    private ResponseEvent take(RequestType type) {
        ResponseEvent[] found = new ResponseEvent[1];
        waitUntil(type + " event", () -> {
            for (ResponseEvent event : events) {
                if (event.getRequestType() == type) {
                    found[0] = event;
                    return events.remove(event);
                }
            }
            return false;
        });
        return found[0];
    }
}
