/*
 * Drives a Limpet reader install end to end on a tablet-sized screen: sign in as installer, open
 * the device list, pick a Bluetooth device, take a pre-installation photo, connect, collect six
 * images, install, review details, add a photo and a note, and upload. The helpers build on each
 * other: connectTo reaches the connected installer screen, collectSixImages gathers images up to
 * the install button, and installUpToAdditionalInfo goes through install and details to a filled
 * additional-info screen. Time moves by idling the main looper, and dialogs and camera requests
 * are answered by hand. Before each test, setup fixes the location and registers a camera app.
 */
package com.pridelio.limpet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.instance.AdditionalInfoFragment;
import com.pridelio.limpet.fragment.instance.DeviceListFragment;
import com.pridelio.limpet.fragment.instance.InstallationDetailsFragment;
import com.pridelio.limpet.fragment.instance.InstallerFragment;
import com.pridelio.limpet.fragment.instance.PreInstallationFragment;
import com.pridelio.limpet.fragment.instance.SuccessfulInstallDeviceFragment;
import com.pridelio.limpet.fragment.instance.SuccessfulInstallServerFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.model.Limpet;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stub.api.LimpetApiServer;
import stub.device.LimpetReaderDevice;

/**
 * Every test here runs on a tablet-sized screen, the layout the device list and installer flow are
 * driven in.
 */
@Config(qualifiers = "sw800dp-w1280dp-h800dp")
public class InstallTest extends LimpetTestCase {

    /**
     * MAC is expected in the installer's unused list; STRAY_MAC belongs to a nearby device that
     * the list must not offer.
     */
    private static final String MAC = "C0:FF:EE:00:00:10";
    private static final String STRAY_MAC = "C0:FF:EE:00:00:99";
    private static final String NOTE = "Fitted left of the meter";

    @Before
    public void radioCameraAndLocation() throws Exception {
        // These coordinates are what the install data and the details screen later show (51.5074,
        // -0.1278).
        Screens.radioAndLocation(51.5074, -0.1278);
        Application app = (Application) context();
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the app's capture intent a target
        // under Robolectric; answerCamera then plays that app's part.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static Location location() {
        return Screens.location(51.5074, -0.1278);
    }

    @Test
    public void installsOnlineAndTheLimpetLeavesTheUnusedList() throws Exception {
        MainActivity activity = installUpToAdditionalInfo(new LimpetReaderDevice("Limpet", MAC));
        click(activity, R.id.continueButton);
        waitUntil("upload", () -> openFragment(activity) instanceof SuccessfulInstallServerFragment);

        // The upload carries work 101, the device address and the note, plus six individual
        // images, one image from the additional-info screen and one pre-installation image.
        LimpetApiServer.Upload upload = server.getInstalls().get(0);
        assertEquals("101", upload.field("work_id"));
        assertEquals(MAC, upload.field("limpet_mac_address"));
        assertEquals(NOTE, upload.field("note"));
        assertEquals(6, upload.getImages().get("individual_images[]").size());
        assertEquals(1, upload.getImages().get("install_images[]").size());
        assertEquals(1, upload.getImages().get("pre_installation").size());

        // After continuing, the unused list is reloaded to two limpets, and the installed address,
        // compared case-insensitively, no longer appears.
        click(activity, R.id.successfulInstallContinue);
        waitUntil("unused limpets", () -> DataStore.getInstance().getLimpets() != null
                && DataStore.getInstance().getLimpets().size() == 2);
        for (Limpet limpet : DataStore.getInstance().getLimpets()) {
            assertFalse(MAC.equalsIgnoreCase(limpet.getMacAddress()));
        }
    }

    @Test
    public void offlineInstallIsQueuedWithItsImagePaths() throws Exception {
        MainActivity activity = installUpToAdditionalInfo(new LimpetReaderDevice("Limpet", MAC));
        // The network goes off only after every screen is filled, so just the final upload is
        // affected.
        setNetwork(false);
        click(activity, R.id.continueButton);
        // The request row and both image-path rows for work 101 are written asynchronously, so all
        // four conditions are polled together.
        waitUntil("queued", () -> openFragment(activity) instanceof SuccessfulInstallServerFragment
                && DataStore.getInstance().getInstallReadLimpetRequestFromDB() != null
                && DataStore.getInstance().getAdditionalImagesPathFromDB(101) != null
                && DataStore.getInstance().getPreInstallImagePathFromDB(101) != null);
        assertTrue(server.getInstalls().isEmpty());
        InstallReadLimpetRequest queued = DataStore.getInstance().getInstallReadLimpetRequestFromDB().get(0);
        assertTrue(queued.isInstall());
        assertEquals(101, queued.getWorkId());
        assertEquals(MAC, queued.getLimpetMacAddress());
        assertEquals(NOTE, queued.getNote());
        // The images name is a file URI prefix; appending bitmap1.png, bitmap6.png and
        // preInstallImage.png to it must give existing files.
        assertFiles(queued.getTimestampImagesName(), "bitmap1.png", "bitmap6.png", "preInstallImage.png");
        // An empty suffix means the stored path itself must be an existing file.
        assertFiles(DataStore.getInstance().getAdditionalImagesPathFromDB(101).get(0), "");
        assertFiles(DataStore.getInstance().getPreInstallImagePathFromDB(101), "");
    }

    @Test
    public void deviceNotInTheUnusedListIsNotOffered() {
        // The devices are created before sign-in; the nameless one must still be listed and is
        // matched by its address.
        new LimpetReaderDevice("Limpet", MAC);
        new LimpetReaderDevice("Stray", STRAY_MAC);
        new LimpetReaderDevice(null, "C0:FF:EE:00:00:11");
        MainActivity activity = signIn("installer@example.com");
        openDeviceList(activity);
        assertNotNull(deviceRow(activity, MAC));
        assertNull(deviceRow(activity, STRAY_MAC));
        assertNotNull("a device without a name is listed by its address",
                deviceRow(activity, "C0:FF:EE:00:00:11"));
    }

    @Test
    public void retakingImageOneThenInstallingReachesTheSuccessScreen() throws Exception {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC);
        MainActivity activity = connectTo(device);
        collectSixImages(activity);
        // Tapping image 1 retakes it, and the install must still reach the device success screen
        // afterwards.
        click(activity, R.id.readerImage1);
        idleFor(3);
        click(activity, R.id.readerContinue);
        idleFor(3);
        assertTrue(openFragment(activity) instanceof SuccessfulInstallDeviceFragment);
    }

    @Test
    public void deviceSendingNoImageEndsInCouldNotGetImage() throws Exception {
        // setSendsImages(false) lets the device connect without sending images, and after 32
        // seconds of looper time the error dialog must be showing.
        LimpetReaderDevice device = new LimpetReaderDevice("Mute", MAC).setSendsImages(false);
        MainActivity activity = connectTo(device);
        idleFor(32);
        assertEquals(activity.getString(R.string.could_not_get_image_from_limpet), dialogText());
    }

    @Test
    public void leavingTheInstallerScreenWarnsFirst() throws Exception {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC);
        MainActivity activity = connectTo(device);
        activity.onBackPressed();
        idle();
        // The warning text is compared literally; NEGATIVE stays on InstallerFragment and POSITIVE
        // leaves for PreInstallationFragment.
        assertEquals("The installation is not finished. Do you want to leave this screen?", dialogText());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(openFragment(activity) instanceof InstallerFragment);
        activity.onBackPressed();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(openFragment(activity) instanceof PreInstallationFragment);
    }

    @Test
    public void imageMarkerInsideANotificationStillGivesTheImages() throws Exception {
        // setMarkerOffset(4) moves the image marker away from the start of its notification, and
        // collectSixImages must still succeed.
        collectSixImages(connectTo(new LimpetReaderDevice("Limpet", MAC).setMarkerOffset(4)));
    }

    @Test
    public void afterCouldNotGetImageTheDeviceConnectsAgain() throws Exception {
        LimpetReaderDevice device = new LimpetReaderDevice("Mute", MAC).setSendsImages(false);
        MainActivity activity = connectTo(device);
        idleFor(32);
        // Dismissing the error must re-enable the connect button; with images turned back on, a
        // new connection fills image 1 within 6 seconds.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.readerConnectButtonContainer).isEnabled());
        device.setSendsImages(true);
        click(activity, R.id.readerConnectButtonContainer);
        idleFor(6);
        assertNotNull(((ImageView) activity.findViewById(R.id.readerImage1)).getDrawable());
    }

    @Test
    public void connectingAgainAfterTheTimerClosesTheOldConnection() throws Exception {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC);
        reconnectAfterTheTimer(device);
        // Each connect opens a BluetoothGatt on the device, so after the reconnect there are two,
        // and the first must be closed.
        List<BluetoothGatt> gatts = shadowOf(device.getBluetoothDevice()).getBluetoothGatts();
        assertEquals(2, gatts.size());
        assertTrue(shadowOf(gatts.get(0)).isClosed());
    }

    @Test
    public void leavingRightAfterAReconnectLeavesCleanly() throws Exception {
        MainActivity activity = reconnectAfterTheTimer(new LimpetReaderDevice("Limpet", MAC));
        // Leaving just after the reconnect must still reach PreInstallationFragment once 2 more
        // seconds pass.
        leaveTheInstallerScreen(activity);
        idleFor(2);
        assertTrue(openFragment(activity) instanceof PreInstallationFragment);
    }

    @Test
    public void leavingBeforeTheFirstImageRequestShowsNoError() throws Exception {
        MainActivity activity = connectTo(new LimpetReaderDevice("Limpet", MAC));
        // Leaving 2 seconds after connecting and then running 32 more seconds must show no dialog
        // from the abandoned read.
        idleFor(2);
        leaveTheInstallerScreen(activity);
        idleFor(32);
        assertNull(dialog());
        assertTrue(openFragment(activity) instanceof PreInstallationFragment);
    }

    /** Connects, takes images 1 and 6, lets the connection time run out and connects again. */
    private MainActivity reconnectAfterTheTimer(LimpetReaderDevice device) throws Exception {
        MainActivity activity = connectTo(device);
        // 106 seconds of looper time outlast the connection, and the device must report
        // disconnected before connect is tapped again.
        idleFor(106);
        assertFalse(device.isConnected());
        click(activity, R.id.readerConnectButtonContainer);
        // Only 300 ms are run so the caller acts right after the new connection, and the device
        // must already report connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(device.isConnected());
        return activity;
    }

    private static void leaveTheInstallerScreen(MainActivity activity) {
        // Back on the installer screen raises the leave warning, which POSITIVE confirms.
        activity.onBackPressed();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private MainActivity installUpToAdditionalInfo(LimpetReaderDevice device) throws Exception {
        MainActivity activity = connectTo(device);
        collectSixImages(activity);
        // All six image views must hold a drawable before installing.
        for (int id : new int[]{R.id.readerImage1, R.id.readerImage2, R.id.readerImage3,
                R.id.readerImage4, R.id.readerImage5, R.id.readerImage6}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        click(activity, R.id.readerContinue);
        idleFor(2);
        assertTrue(openFragment(activity) instanceof SuccessfulInstallDeviceFragment);
        // The device records what the app wrote on install: worker 1 and the fixed location,
        // compared to 1e-9.
        LimpetReaderDevice.InstallData installed = device.getInstallData();
        assertNotNull(installed);
        assertEquals(1, installed.workerId);
        assertEquals(51.5074, installed.latitude, 1e-9);
        assertEquals(-0.1278, installed.longitude, 1e-9);

        click(activity, R.id.successfulInstallContinue);
        assertTrue(openFragment(activity) instanceof InstallationDetailsFragment);
        // The details screen shows the address, the location as text, one connection and installer
        // 1; temperature and voltage are checked only by their prefix up to the space.
        assertEquals(MAC, text(activity, R.id.macAddressValueTextView));
        assertEquals("51.5074", text(activity, R.id.latitudeValueTextView));
        assertEquals("-0.1278", text(activity, R.id.longitudeValueTextView));
        assertEquals("1", text(activity, R.id.connectionCountValueTextView));
        assertTrue(text(activity, R.id.tempValueTextView).startsWith("21.0 "));
        assertTrue(text(activity, R.id.voltageValueTextView).startsWith("3.30 "));
        assertEquals("1", text(activity, R.id.installerIdValueTextView));

        click(activity, R.id.continueButton);
        assertTrue(openFragment(activity) instanceof AdditionalInfoFragment);
        RecyclerView images = activity.findViewById(R.id.imagesRecyclerView);
        // Position 0 of the images list opens a dialog whose POSITIVE button starts the camera.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        answerCamera(activity);
        // The item count less one is taken as the number of photos, so one capture must bring the
        // count to two.
        assertEquals(1, images.getAdapter().getItemCount() - 1);
        type(activity, R.id.notesEditText, NOTE);
        return activity;
    }

    private static void collectSixImages(MainActivity activity) throws InterruptedException {
        // The simulated fix is the location the install data later reports; then 6 seconds for
        // images, continue after image six, 5 more seconds, and a wait for the install button.
        shadowOf(locations()).simulateLocation(location());
        idleFor(6);
        click(activity, R.id.continueAfter6ImageButton);
        idleFor(5);
        waitForInstallButton(activity);
    }

    private static LocationManager locations() {
        return (LocationManager) context().getSystemService(Application.LOCATION_SERVICE);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private void openDeviceList(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.expandable_list);
        // Waits until the works are loaded and the installer's unused limpets are stored, the list
        // that deviceNotInTheUnusedListIsNotOffered relies on.
        waitUntil("works", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && DataStore.getInstance().getUnusedLimpetsFromDB("installer@example.com") != null);
        // Rows 0 and 1 are expanded in turn, the button inside row 2 opens the device list, and 1
        // second then lets devices appear.
        clickRow(list, 0);
        clickRow(list, 1);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button).performClick();
        idle();
        assertTrue(openFragment(activity) instanceof DeviceListFragment);
        idleFor(1);
    }

    private static void clickRow(RecyclerView list, int position) {
        // A RecyclerView has view holders only for laid-out rows, so the list is laid out at the
        // tablet size before the click and again after it, binding the rows the click exposed.
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
    }

    /** Signs the installer in, picks the device from the list and connects to it. */
    private MainActivity connectTo(LimpetReaderDevice device) throws Exception {
        MainActivity activity = signIn("installer@example.com");
        openDeviceList(activity);
        // Picking the row opens PreInstallationFragment, its photo is answered through the camera,
        // continue opens InstallerFragment, and the connect tap starts the connection; the method
        // returns right after that tap so callers decide how long the connection runs.
        View row = deviceRow(activity, device.getAddress());
        assertNotNull("device listed", row);
        row.performClick();
        idle();
        assertTrue(openFragment(activity) instanceof PreInstallationFragment);
        click(activity, R.id.rowImage);
        answerCamera(activity);
        click(activity, R.id.continueButton);
        assertTrue(openFragment(activity) instanceof InstallerFragment);
        click(activity, R.id.readerConnectButtonContainer);
        return activity;
    }

    private static View deviceRow(Activity activity, String mac) {
        RecyclerView list = activity.findViewById(R.id.devicesRecyclerView);
        // Only attached rows are searched; null means no child's name text contains the address.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.rowDeviceName);
            if (name != null && String.valueOf(name.getText()).contains(mac)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Answers the camera intent the screen started: a JPEG in the file it named, then RESULT_OK. */
    private static void answerCamera(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The request must be a capture intent, and its output file, named by the last segment of
        // the EXTRA_OUTPUT URI, must already exist in the app's external Pictures directory.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(photo.isFile());
        // The file's contents are replaced with LimpetReaderDevice.getJpeg(2) before RESULT_OK is
        // delivered, and idle lets the screen handle the result.
        Files.write(photo.toPath(), LimpetReaderDevice.getJpeg(2));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static void assertFiles(String uri, String... suffixes) {
        assertTrue(uri, uri.startsWith("file:///"));
        for (String suffix : suffixes) {
            assertTrue(uri + suffix, new File(uri.substring("file:///".length()) + suffix).isFile());
        }
    }

    private static void waitForInstallButton(Activity activity) throws InterruptedException {
        TextView button = activity.findViewById(R.id.readerContinue);
        String install = activity.getString(R.string.install_this_limpet_reader);
        // The deadline is 15 seconds of wall-clock time, and each round sleeps 20 ms before idling
        // the looper so work done off the main thread has time to post back.
        long end = System.currentTimeMillis() + 15000;
        while (!(button.isShown() && install.contentEquals(button.getText()))) {
            assertTrue("install button", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
