/*
 * Reads an installed Limpet reader for a work or an ad hoc meter, and checks what reaches the test
 * API server or the offline queue. readWork signs in as the reader and taps through the expandable
 * list to the work's Read row, which opens ReaderFragment. In the phone tests the read then goes
 * on with only looper time passing; on a tablet, collectOnTablet taps through connect, image
 * collection and the read button to the details and additional-info screens. Devices are created
 * before sign-in with fixed install data, and time moves by idling the main looper.
 */
package com.pridelio.limpet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelio.limpet.LimpetTestCase;
import com.pridelio.limpet.R;
import com.pridelio.limpet.activity.MainActivity;
import com.pridelio.limpet.fragment.instance.AdditionalInfoFragment;
import com.pridelio.limpet.fragment.instance.InstallationDetailsFragment;
import com.pridelio.limpet.fragment.instance.ReaderFragment;
import com.pridelio.limpet.fragment.instance.SuccessfulInstallServerFragment;
import com.pridelio.limpet.service.DataStore;
import com.pridelio.limpet.service.request.InstallReadLimpetRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.api.LimpetApiServer;
import stub.device.LimpetReaderDevice;

/** Job 9: reading a work's Limpet reader (ReaderFragment), phone and tablet. */
public class ReadTest extends LimpetTestCase {

    /**
     * SOUTH and WORK are the visible row texts tapped in the works list.
     */
    private static final String SOUTH = "Harbour Water South Pumping Station";
    private static final String WORK = "MTR-6001 - Meter behind the pump house";
    private static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * The install data the devices report: worker 1, a location, and install time fields that the
     * read sends back in i_date.
     */
    private static final LimpetReaderDevice.InstallData INSTALLED =
            new LimpetReaderDevice.InstallData(1, 51.495, -0.11, 2024, 5, 1, 10, 30);

    @Before
    public void radioAndLocation() {
        // The phone's fix sits near the install location but not on it; the uploaded latitude is
        // the install's 51.495, not the fix's 51.4951.
        Screens.radioAndLocation(51.4951, -0.1101);
    }

    /**
     * NATIVE graphics give bitmaps real pixels, so the uploaded images carry the camera colours
     * compared below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneReadsTheWorksOwnDeviceAndUploadsIt() throws Exception {
        // The other device has the same install data but a different address, and it must not be
        // connected.
        LimpetReaderDevice other = new LimpetReaderDevice("Other", "C0:FF:EE:00:00:02", INSTALLED);
        // The cut points set here come back in the upload with temperature 18 and 3.6 V; only the
        // first array appears in cut_points.
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC, INSTALLED)
                .setCutPoints(new int[] {5, 30, 55, 80, 105, 130}, new int[] {25, 50, 75, 100, 125, 150})
                .setTemperature(18).setBatteryVoltage(3.6);
        MainActivity main = readWork(WORK);
        idleFor(12);
        waitUntil("read uploaded", () -> server.getReads().size() == 1 && isShown(main, R.id.done_reading_process_button));

        assertEquals(0, other.getConnectsTotal());
        LimpetApiServer.Upload read = server.getReads().get(0);
        // User and worker id 2 are the reader's; this is a work read, so work_id is 201 and
        // meter_id is absent.
        assertEquals(2, read.getUserId());
        assertEquals("201", read.field("work_id"));
        assertEquals("1", read.field("limpet_id"));
        assertNull(read.field("meter_id"));
        assertEquals(MAC, read.field("mac_address"));
        assertEquals("5,30,55,80,105,130", read.field("cut_points"));
        assertEquals(18.0, Double.parseDouble(read.field("temperature")), 1e-9);
        assertEquals(3.6, Double.parseDouble(read.field("voltage")), 1e-9);
        assertEquals(51.495, Double.parseDouble(read.field("latitude")), 1e-9);
        assertEquals(String.valueOf(device.getHardSerialNumber()), read.field("hard_serial_number"));
        assertEquals("23", read.field("fw_version"));
        // The install time from INSTALLED comes back as year/month/day hours:minutes:seconds.
        assertEquals("2024/05/01 10:30:00", read.field("i_date"));
        assertEquals("2", read.field("worker_id"));
        List<Path> images = read.getImages().get("individual_images[]");
        assertEquals(6, images.size());
        // Camera n's image must sit at index n-1 in individual_images[].
        for (int camera = 1; camera <= 6; camera++) {
            assertSameColour(LimpetReaderDevice.getJpeg(camera), Files.readAllBytes(images.get(camera - 1)));
        }
        assertEquals("Success! Information has been processed.", text(main, R.id.progressTextView));
    }

    @Test
    public void adHocReadThenWorkReadEachSendTheirOwnIds() {
        new LimpetReaderDevice("Limpet", "C0:FF:EE:00:00:04", INSTALLED);
        new LimpetReaderDevice("Limpet", MAC, INSTALLED);
        MainActivity main = signIn("reader@example.com");
        RecyclerView list = main.findViewById(R.id.expandable_list_adhoc);
        waitUntil("ad hoc rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Screens.frame();
        // The ad hoc group, meter row and Read are tapped by their text; this read sends meter
        // 9001, limpet 4 and work 0.
        Screens.tap(list, "Ad hoc Harbour Water Ad Hoc Meters");
        Screens.tap(list, "ADH-9001 - Read on request");
        Screens.tap(list, "Read");
        idleFor(12);
        waitUntil("read uploaded", () -> server.getReads().size() == 1 && isShown(main, R.id.done_reading_process_button));
        LimpetApiServer.Upload read = server.getReads().get(0);
        assertEquals("9001", read.field("meter_id"));
        assertEquals("4", read.field("limpet_id"));
        assertEquals("0", read.field("work_id"));

        click(main, R.id.done_reading_process_button);
        readWork(main, WORK);
        idleFor(12);
        waitUntil("work read uploaded", () -> server.getReads().size() == 2);
        // The following work read must carry only its own ids: work 201 and no meter_id.
        assertNull(server.getReads().get(1).field("meter_id"));
        assertEquals("201", server.getReads().get(1).field("work_id"));
    }

    @Test
    public void offlineTheReadIsQueuedAndDone() {
        new LimpetReaderDevice("Limpet", MAC, INSTALLED);
        MainActivity main = signIn("reader@example.com");
        // The network goes off after signing in, so only the read itself happens offline.
        setNetwork(false);
        readWork(main, WORK);
        idleFor(12);
        waitUntil("read queued", () -> isShown(main, R.id.done_reading_process_button)
                && DataStore.getInstance().getInstallReadLimpetRequestFromDB() != null);
        assertTrue(server.getReads().isEmpty());
        List<InstallReadLimpetRequest> queued = DataStore.getInstance().getInstallReadLimpetRequestFromDB();
        assertEquals(1, queued.size());
        assertEquals(201, queued.get(0).getWorkId());
        assertEquals(1, queued.get(0).getLimpetId());
        assertEquals(MAC, queued.get(0).getMacAddress());
        // Without setCutPoints the device reports 8,34,60,86,112,138, the same value the marker
        // test expects.
        assertEquals("8,34,60,86,112,138", queued.get(0).getCutPoints());
        String imagesName = queued.get(0).getTimestampImagesName();
        for (int camera = 1; camera <= 6; camera++) {
            // The queued name is a file URI prefix, and bitmap1.png through bitmap6.png under it
            // must exist.
            assertTrue(imagesName, new File(imagesName.substring("file:///".length()) + "bitmap" + camera + ".png").isFile());
        }
    }

    @Test
    public void withoutTheWorksDeviceNoLimpetIsDetected() {
        LimpetReaderDevice other = new LimpetReaderDevice("Other", "C0:FF:EE:00:00:02", INSTALLED);
        MainActivity main = signIn("reader@example.com");
        readWork(main, WORK);
        // With only a device at another address, 31 seconds end in the no-limpet message and a
        // try-again button, with no connection made to that device.
        idleFor(31);
        assertEquals("There's no limpet detected!", text(main, R.id.progressTextView));
        assertTrue(isShown(main, R.id.try_again_reading_process_button));
        assertEquals(0, other.getConnectsTotal());
    }

    @Test
    public void aMarkerPastTheStartOfItsNotificationStillGivesTheHeader() {
        new LimpetReaderDevice("Limpet", MAC, INSTALLED).setMarkerOffset(4);
        readWork(WORK);
        idleFor(12);
        waitUntil("read uploaded", () -> server.getReads().size() == 1);
        // The header still gives the default cut points although the marker sits 4 into its
        // notification.
        assertEquals("8,34,60,86,112,138", server.getReads().get(0).field("cut_points"));
    }

    @Test
    public void afterTheAppWasInTheBackgroundTryAgainConnectsAgain() {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC, INSTALLED);
        MainActivity main = readWork(WORK);
        // Polls in 100 ms steps, at most 100 times (10 seconds), until image collection starts, so
        // the pause lands mid-read.
        for (int i = 0; i < 100 && !text(main, R.id.progressTextView).startsWith("Collecting images"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The activity goes to the background and comes back; Try again must then connect afresh,
        // giving two connections in total and still one upload.
        mainController.pause().stop();
        mainController.restart().resume();
        click(main, R.id.try_again_reading_process_button);
        idleFor(12);
        waitUntil("read uploaded", () -> server.getReads().size() == 1);
        assertEquals(2, device.getConnectsTotal());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tabletReadGoesThroughDetailsAndAdditionalInfo() {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC, INSTALLED);
        MainActivity main = signIn("reader@example.com");
        readWork(main, WORK);
        idleFor(1);
        collectOnTablet(main);
        assertTrue(openFragment(main) instanceof InstallationDetailsFragment);
        // Going back from details returns to ReaderFragment, and the second collection connects
        // again, making two connections for the one upload.
        click(main, R.id.goBackButton);
        assertTrue(openFragment(main) instanceof ReaderFragment);
        collectOnTablet(main);
        assertTrue(openFragment(main) instanceof InstallationDetailsFragment);
        assertEquals(MAC, text(main, R.id.macAddressValueTextView));
        click(main, R.id.continueButton);
        assertTrue(openFragment(main) instanceof AdditionalInfoFragment);
        type(main, R.id.notesEditText, "Dial clean");
        click(main, R.id.continueButton);
        waitUntil("uploaded", () -> openFragment(main) instanceof SuccessfulInstallServerFragment);
        // The success text names the address, the station as South Pumping Station rather than the
        // full SOUTH row text, and reader 2.
        assertEquals("Limpet reader " + MAC + " has been read at South Pumping Station by 2",
                text(main, R.id.successfulInstallText));
        LimpetApiServer.Upload upload = server.getReads().get(0);
        assertEquals("201", upload.field("work_id"));
        assertEquals("Dial clean", upload.field("note"));
        assertEquals(6, upload.getImages().get("individual_images[]").size());
        assertEquals(2, device.getConnectsTotal());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void linkLostAfterImageOneOnTabletConnectGoesOnWithImageSix() {
        LimpetReaderDevice device = new LimpetReaderDevice("Limpet", MAC, INSTALLED);
        MainActivity main = signIn("reader@example.com");
        readWork(main, WORK);
        idleFor(1);
        click(main, R.id.readerConnectButtonContainer);
        ImageView first = main.findViewById(R.id.readerImage1);
        // Waits up to 10 seconds for image 1, and image 6 must still be empty when the link drops.
        for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(((ImageView) main.findViewById(R.id.readerImage6)).getDrawable());
        // After the link loss and 10 seconds, a new connect gathers the rest within 6 seconds, and
        // the continue-after-six button shows.
        device.loseLink();
        idleFor(10);
        click(main, R.id.readerConnectButtonContainer);
        idleFor(6);
        assertTrue(main.findViewById(R.id.continueAfter6ImageButton).isShown());
    }

    private static void collectOnTablet(MainActivity main) {
        // Connect, 6 seconds for images, continue after image six, 8 more seconds, then wait for
        // the read label before tapping it; in these tests this ends on
        // InstallationDetailsFragment.
        click(main, R.id.readerConnectButtonContainer);
        idleFor(6);
        click(main, R.id.continueAfter6ImageButton);
        idleFor(8);
        TextView continueButton = main.findViewById(R.id.readerContinue);
        String read = main.getString(R.string.read_this_limpet_reader);
        waitUntil("read button", () -> continueButton.isShown() && read.contentEquals(continueButton.getText()));
        click(main, R.id.readerContinue);
    }

    private MainActivity readWork(String work) {
        MainActivity main = signIn("reader@example.com");
        readWork(main, work);
        return main;
    }

    private void readWork(MainActivity main, String work) {
        RecyclerView list = main.findViewById(R.id.expandable_list);
        // Works must be loaded before the site, work and Read rows are tapped by their text.
        waitUntil("works", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Screens.frame();
        Screens.tap(list, SOUTH);
        Screens.tap(list, work);
        Screens.tap(list, "Read");
        assertTrue(openFragment(main) instanceof ReaderFragment);
    }

    /** The two JPEGs agree in the colour at their centre (the camera's own colour). */
    private static void assertSameColour(byte[] expected, byte[] actual) throws Exception {
        // Both JPEGs are decoded with ImageIO, and only the centre pixel is compared.
        BufferedImage want = ImageIO.read(new ByteArrayInputStream(expected));
        BufferedImage got = ImageIO.read(new ByteArrayInputStream(actual));
        int a = want.getRGB(want.getWidth() / 2, want.getHeight() / 2);
        int b = got.getRGB(got.getWidth() / 2, got.getHeight() / 2);
        // Shifts 0, 8 and 16 pick blue, green and red, and alpha is left out; each channel may
        // differ by up to 8, so 0x33 against 0x3A (a difference of 7) passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(a) + " vs " + Integer.toHexString(b),
                    Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) <= 8);
        }
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean isShown(Activity activity, int id) {
        // A null result means the id is absent from the current layout, so a missing view counts
        // as not shown.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

}
