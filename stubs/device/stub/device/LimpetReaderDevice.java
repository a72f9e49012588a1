// Stand-in for the Limpet reader, the BLE camera device the app installs and reads, which can't be
// had here: a plain device on Robolectric's Bluetooth shadows that speaks the protocol the app's
// InteractionHelper, fragments and DeviceInfo use.
package stub.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * One Limpet reader within radio range of the phone. Everything it does runs on the main looper,
 * so a test lets it work by running that looper, e.g.
 * {@code shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))}.
 *
 * <p>While switched on and not connected it advertises every {@link #ADVERTISING_INTERVAL_MS}: its
 * scan record (see {@link #getScanRecord()}) is kept in the phone scanner's stored results with
 * ShadowBluetoothLeScanner.addScanResult and handed to every scan running at that moment (the
 * shadow alone would not: it delivers stored results only on startScan, and none at all for an
 * empty filter list, which is what the app passes). Nothing is heard while the phone's Bluetooth
 * adapter is off.
 *
 * <p>It accepts one GATT connection (connectGatt on {@link #getBluetoothDevice()}) and serves the
 * image service: TX and FLOW notify (each with its CCCD), RX write. Every callback reaches the
 * app's BluetoothGattCallback later on the main looper, never inside the app's own call, as the
 * Bluetooth stack does. Commands written to RX, as InteractionHelper lays them out:
 * <pre>
 *   01 mask(uint16 LE)                      set camera: bit camNum-1; 0 stops the stream
 *   02 mac(6) code(int32) worker(int32) lat(double) lon(double) hour minute day month year-2000
 *      n ids(n x int32)                     install data (little-endian)
 * </pre>
 * Each write is confirmed (onCharacteristicWrite), and then the device signals flow on (0x01) on
 * FLOW, so a command sent with "expect response" leaves the app's queue as well. While a camera is selected it streams frames of it on TX every
 * {@link #FRAME_INTERVAL_MS} (a mask with several bits takes them in turn), until the mask is 0,
 * the link goes or {@link #MAX_FRAMES_PER_REQUEST} frames were sent for one request. A frame is a
 * {@link #HEADER_SIZE}-byte header in one notification (after {@link #setMarkerOffset} bytes
 * of "é" in UTF-8), then the image in notifications of at most {@link #MAX_NOTIFICATION_SIZE}
 * bytes. The image is a JPEG of the camera's own colour ({@link #getJpeg(int)}) less its SOI and
 * APP0 (JFIF) head, which the app puts back as InteractionHelper.JPEG_PREFIX. Header offsets:
 * <pre>
 *   0..8    "##BTIMAGE"                      45..49  last communication hour, minute, day,
 *   9       header size                             month, year-2000
 *   10..11  image size (uint16 LE)           50..52  install user id (int24 BE)
 *   12      camera of the frame (bit mask)   60..64  install hour, minute, day, month,
 *   13      firmware version                         year-2000 (year 0: not installed)
 *   14..16  hard serial (int24 BE)           65..72  install latitude (double BE)
 *   18..20  soft serial (int24 BE)           77..84  install longitude (double BE)
 *   22..27  MAC address                      89..100  cut point starts, 6 x int16 BE
 *   28      detected cameras (bit mask)      101..112 cut point ends, 6 x int16 BE
 *   29..30  connections (uint16 LE)          other bytes 0
 *   31..32  images sent (uint16 LE)
 *   33      temperature + 128 (deg C)
 *   34      (battery volts - 2) * 100
 *   35..37  last communication user (int24 BE)
 * </pre>
 * Install data addressed to this MAC (or to no MAC, all zeros) installs the device: later headers
 * carry it, the last communication is set to it, and the advertisement says installed from then
 * on. Install data for another MAC is ignored.
 */
public class LimpetReaderDevice {

    public static final UUID SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID TX_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    public static final UUID FLOW_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
    public static final UUID RX_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte CMD_SET_CAMERA = 0x01;
    public static final byte CMD_INSTALL_DATA = 0x02;
    /** Sent on FLOW after each command: ready for the next one. */
    public static final byte FLOW_ON = 0x01;

    public static final int HEADER_SIZE = 120;
    public static final int MAX_NOTIFICATION_SIZE = 180;
    public static final int CAMERA_COUNT = 6;
    public static final int IMAGE_WIDTH = 160;
    public static final int IMAGE_HEIGHT = 120;

    public static final long ADVERTISING_INTERVAL_MS = 250;
    public static final long CONNECT_DELAY_MS = 100;
    /** Delay of every answer the phone's stack hands to the app (confirmations, discovery, ...). */
    public static final long RESPONSE_DELAY_MS = 10;
    public static final long FIRST_FRAME_DELAY_MS = 50;
    public static final long FRAME_INTERVAL_MS = 150;
    public static final int MAX_FRAMES_PER_REQUEST = 200;

    private static final byte[] MARKER = "##BTIMAGE".getBytes(StandardCharsets.US_ASCII);
    private static final int[] CAMERA_COLOURS = {
            0xC83228, 0x28A028, 0x2846C8, 0xDCC828, 0xAA32BE, 0x28B4BE
    };
    private static final Map<Integer, byte[]> JPEGS = new HashMap<>();

    private final String name;
    private final String address;
    private final byte[] macBytes;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean poweredOn;
    private boolean sendsImages = true;
    private int markerOffset;
    private InstallData installData;
    private InstallData lastCommunication;
    private int rssi = -60;
    private int firmwareVersion = 23;
    private final int hardSerialNumber;
    private final int softSerialNumber;
    private int temperature = 21;
    private double batteryVoltage = 3.3;
    private int[] cutPointStarts = {8, 34, 60, 86, 112, 138};
    private int[] cutPointEnds = {30, 56, 82, 108, 134, 156};
    private int connectsTotal;
    private int imagesSent;

    private Link link;
    private ScanResult publishedResult;
    private BluetoothLeScanner publishedScanner;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!poweredOn) {
                return;
            }
            if (link != null && link.isGone()) {
                dropLink();
            }
            if (link == null) {
                advertise();
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /**
     * A reader not installed yet, switched on. The MAC is six hex pairs ("D0:39:72:0A:0B:0C");
     * the device object is the adapter's, so getRemoteDevice(mac) gives the same one.
     */
    public LimpetReaderDevice(String name, String macAddress) {
        this(name, macAddress, null);
    }

    /**
     * A reader switched on, installed with the given data when it is not null.
     */
    public LimpetReaderDevice(String name, String macAddress, InstallData installData) {
        this.name = name;
        this.address = macAddress.toUpperCase(Locale.ROOT);
        this.macBytes = macToBytes(address);
        this.hardSerialNumber = 0x100000 | ((macBytes[4] & 0xFF) << 8) | (macBytes[5] & 0xFF);
        this.softSerialNumber = 0x200000 | ((macBytes[4] & 0xFF) << 8) | (macBytes[5] & 0xFF);
        this.installData = installData;
        this.lastCommunication = installData;

        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        powerOn();
    }

    /**
     * Starts advertising (again). The constructor already does this.
     */
    public LimpetReaderDevice powerOn() {
        if (!poweredOn) {
            poweredOn = true;
            handler.post(tick);
        }
        return this;
    }

    /**
     * False makes the device take camera commands but never send a frame.
     */
    public LimpetReaderDevice setSendsImages(boolean sendsImages) {
        this.sendsImages = sendsImages;
        return this;
    }

    /**
     * Puts that many bytes ("é" in UTF-8) before the marker in the notification that carries a
     * header.
     */
    public LimpetReaderDevice setMarkerOffset(int bytes) {
        this.markerOffset = bytes;
        return this;
    }

    /**
     * Six starts and six ends, reported at header offsets 89 and 101.
     */
    public LimpetReaderDevice setCutPoints(int[] starts, int[] ends) {
        this.cutPointStarts = Arrays.copyOf(starts, 6);
        this.cutPointEnds = Arrays.copyOf(ends, 6);
        return this;
    }

    public LimpetReaderDevice setTemperature(int celsius) {
        this.temperature = celsius;
        return this;
    }

    /**
     * Volts from 2.00 to 4.55 in hundredths.
     */
    public LimpetReaderDevice setBatteryVoltage(double volts) {
        this.batteryVoltage = volts;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * Upper case, with colons.
     */
    public String getAddress() {
        return address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public boolean isInstalled() {
        return installData != null;
    }

    /**
     * The install data the device holds, null when not installed.
     */
    public InstallData getInstallData() {
        return installData;
    }

    public boolean isConnected() {
        return link != null && link.connected && !link.isGone();
    }

    public int getConnectsTotal() {
        return connectsTotal;
    }

    public int getHardSerialNumber() {
        return hardSerialNumber;
    }

    /**
     * The raw advertisement as ScanRecord.getBytes() gives it (62 bytes, advertisement and scan
     * response):
     * <pre>
     *   [0..2]   02 01 06     flags
     *   [3..4]   12 FF        manufacturer data, 18 bytes
     *   [5..6]   55 AA        company 0xAA55
     *   [7..12]  MAC address
     *   [13]     firmware version
     *   [14..16] hard serial (int24 BE)
     *   [17..19] soft serial (int24 BE)
     *   [20]     detected cameras (bit mask)
     *   [21]     0x55 installed, 0x00 not installed
     *   [22..]   complete local name (length, 09, name)
     * </pre>
     */
    public byte[] getScanRecord() {
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        int nameLength = Math.min(nameBytes.length, 62 - 24);
        ByteBuffer record = ByteBuffer.allocate(62);
        record.put(new byte[]{0x02, 0x01, 0x06, 0x12, (byte) 0xFF, 0x55, (byte) 0xAA});
        record.put(macBytes);
        record.put((byte) firmwareVersion);
        putInt24(record, hardSerialNumber);
        putInt24(record, softSerialNumber);
        record.put((byte) ((1 << CAMERA_COUNT) - 1));
        record.put(isInstalled() ? (byte) 0x55 : 0x00);
        if (nameLength > 0) {
            record.put((byte) (nameLength + 1));
            record.put((byte) 0x09);
            record.put(nameBytes, 0, nameLength);
        }
        return record.array();
    }

    /**
     * The whole JPEG of one camera (1 to 6): 160x120 in the camera's own colour with the camera
     * number as that many white squares in the top-left corner.
     */
    public static synchronized byte[] getJpeg(int camera) {
        byte[] jpeg = JPEGS.get(camera);
        if (jpeg == null) {
            BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(CAMERA_COLOURS[(camera - 1) % CAMERA_COLOURS.length]));
            graphics.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
            graphics.setColor(Color.WHITE);
            for (int i = 0; i < camera; i++) {
                graphics.fillRect(8 + i * 20, 8, 12, 12);
            }
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            jpeg = out.toByteArray();
            JPEGS.put(camera, jpeg);
        }
        return jpeg.clone();
    }

    /**
     * The image bytes a frame of that camera carries: the JPEG less its SOI and APP0 segment.
     */
    public static byte[] getImagePayload(int camera) {
        byte[] jpeg = getJpeg(camera);
        int start = 2;
        if ((jpeg[2] & 0xFF) == 0xFF && (jpeg[3] & 0xFF) == 0xE0) {
            start = 4 + (((jpeg[4] & 0xFF) << 8) | (jpeg[5] & 0xFF));
        }
        byte[] payload = Arrays.copyOfRange(jpeg, start, jpeg.length);
        if (payload.length > 0xFFFF) {
            throw new IllegalStateException("Image too large for a frame: " + payload.length);
        }
        return payload;
    }

    /**
     * The header of a frame of that camera as the device would send it now.
     */
    public byte[] buildHeader(int camera, int imageSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE);
        header.put(MARKER);
        header.put((byte) HEADER_SIZE);
        header.put((byte) (imageSize & 0xFF));
        header.put((byte) ((imageSize >> 8) & 0xFF));
        header.put(12, (byte) (1 << (camera - 1)));
        header.put(13, (byte) firmwareVersion);
        header.position(14);
        putInt24(header, hardSerialNumber);
        header.position(18);
        putInt24(header, softSerialNumber);
        header.position(22);
        header.put(macBytes);
        header.put(28, (byte) ((1 << CAMERA_COUNT) - 1));
        header.put(29, (byte) (connectsTotal & 0xFF));
        header.put(30, (byte) ((connectsTotal >> 8) & 0xFF));
        header.put(31, (byte) (imagesSent & 0xFF));
        header.put(32, (byte) ((imagesSent >> 8) & 0xFF));
        header.put(33, (byte) (temperature + 128));
        header.put(34, (byte) Math.round((batteryVoltage - 2.0) * 100));
        if (lastCommunication != null) {
            header.position(35);
            putInt24(header, lastCommunication.workerId);
            putTime(header, 45, lastCommunication);
        }
        if (installData != null) {
            header.position(50);
            putInt24(header, installData.workerId);
            putTime(header, 60, installData);
            header.putDouble(65, installData.latitude);
            header.putDouble(77, installData.longitude);
        }
        for (int i = 0; i < 6; i++) {
            header.putShort(89 + 2 * i, (short) cutPointStarts[i]);
            header.putShort(101 + 2 * i, (short) cutPointEnds[i]);
        }
        return header.array();
    }

    private static void putTime(ByteBuffer buffer, int offset, InstallData data) {
        buffer.put(offset, (byte) data.hour);
        buffer.put(offset + 1, (byte) data.minute);
        buffer.put(offset + 2, (byte) data.day);
        buffer.put(offset + 3, (byte) data.month);
        buffer.put(offset + 4, (byte) data.year);
    }

    private static void putInt24(ByteBuffer buffer, int value) {
        buffer.put((byte) ((value >> 16) & 0xFF));
        buffer.put((byte) ((value >> 8) & 0xFF));
        buffer.put((byte) (value & 0xFF));
    }

    private static byte[] macToBytes(String mac) {
        String hex = mac.replace(":", "").replace("-", "");
        if (!hex.matches("[0-9A-F]{12}")) {
            throw new IllegalArgumentException("Not a MAC address: " + mac);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---------------------------------------------------------------------------------------
    // Advertising

    private void advertise() {
        BluetoothLeScanner scanner = phoneScanner();
        if (scanner == null) {
            return;
        }
        ScanResult result = publish(scanner);
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /**
     * The phone's scanner, null while its Bluetooth is off (then nothing is heard).
     */
    private static BluetoothLeScanner phoneScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    /**
     * Keeps the device's current record in the scanner's stored results (what a new scan finds)
     * and returns a fresh result of this advertisement.
     */
    private ScanResult publish(BluetoothLeScanner scanner) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(getScanRecord()), rssi,
                SystemClock.elapsedRealtimeNanos());
        if (publishedResult == null || publishedScanner != scanner
                || !Arrays.equals(publishedResult.getScanRecord().getBytes(), result.getScanRecord().getBytes())) {
            unpublish();
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            shadowScanner.addScanResult(result);
            publishedResult = result;
            publishedScanner = scanner;
        }
        return result;
    }

    /**
     * No filter, or an empty list, lets every advertisement through, as on a phone.
     */
    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the device's earlier record out of the scanner's stored results.
     */
    private void unpublish() {
        if (publishedResult != null && publishedScanner != null) {
            try {
                Set<ScanResult> stored = ReflectionHelpers.getField(Shadow.extract(publishedScanner), "scanResults");
                stored.remove(publishedResult);
            } catch (RuntimeException e) {
                // An older shadow without the field: the stale record stays.
            }
        }
        publishedResult = null;
        publishedScanner = null;
    }

    // ---------------------------------------------------------------------------------------
    // Connection

    private void accept(BluetoothGatt gatt) {
        if (!poweredOn) {
            return;
        }
        if (link != null) {
            dropLink();
        }
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        final Link newLink = new Link(gatt, shadowGatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(newLink);
        shadowGatt.addDiscoverableService(newLink.service);
        shadowGatt.allowCharacteristicNotification(newLink.tx);
        shadowGatt.allowCharacteristicNotification(newLink.flow);
        shadowGatt.allowCharacteristicNotification(newLink.rx);
        link = newLink;
        unpublish();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (link == newLink && !shadowGatt.isClosed()) {
                    connectsTotal++;
                    newLink.connected = true;
                    shadowGatt.notifyConnection(address);
                }
            }
        }, CONNECT_DELAY_MS);
    }

    /**
     * The link is lost (out of range): the app is told it is disconnected.
     */
    public void loseLink() {
        if (link != null) {
            link.shadowGatt.notifyDisconnection(address);
        }
    }

    /**
     * Ends the connection on the device's side; a device still on advertises again at once.
     */
    private void dropLink() {
        if (link != null) {
            link.stopStream();
            link.connected = false;
            link = null;
            BluetoothLeScanner scanner = phoneScanner();
            if (poweredOn && scanner != null) {
                publish(scanner);
            }
        }
    }

    private void onCommand(Link from, byte[] command) {
        if (command.length == 0) {
            return;
        }
        switch (command[0]) {
            case CMD_SET_CAMERA:
                if (command.length >= 3) {
                    int mask = ((command[1] & 0xFF) | ((command[2] & 0xFF) << 8)) & ((1 << CAMERA_COUNT) - 1);
                    from.selectCameras(mask);
                }
                break;
            case CMD_INSTALL_DATA:
                InstallData data = InstallData.parse(command);
                if (data != null && (data.macAddress == null || data.macAddress.equals(address))) {
                    installData = data;
                    lastCommunication = data;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The link to one BluetoothGatt of the phone. The shadow calls it as the gatt's callback; it
     * passes every call on to the app's callback later on the main looper.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadowGatt;
        final BluetoothGattCallback app;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic tx;
        final BluetoothGattCharacteristic flow;
        final BluetoothGattCharacteristic rx;
        boolean connected;
        boolean txNotifying;
        boolean flowNotifying;
        int cameraMask;
        int lastCamera;
        int framesLeft;
        boolean streaming;

        /**
         * Sends one frame and books the next. streaming stays true while a frame goes out, so a
         * camera command the app writes from inside a notification does not book a second one.
         */
        final Runnable frameTask = new Runnable() {
            @Override
            public void run() {
                if (isGone() || link != Link.this || cameraMask == 0 || !sendsImages || framesLeft <= 0) {
                    streaming = false;
                    return;
                }
                streaming = true;
                framesLeft--;
                sendFrame(nextCamera());
                if (streaming && !isGone() && link == Link.this && cameraMask != 0) {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, FRAME_INTERVAL_MS);
                } else {
                    streaming = false;
                }
            }
        };

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.shadowGatt = shadowGatt;
            this.app = app;
            service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            tx = notifying(TX_UUID);
            flow = notifying(FLOW_UUID);
            rx = new BluetoothGattCharacteristic(RX_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(tx);
            service.addCharacteristic(flow);
            service.addCharacteristic(rx);
        }

        private BluetoothGattCharacteristic notifying(UUID uuid) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            return characteristic;
        }

        boolean isGone() {
            return shadowGatt.isClosed() || (connected && !shadowGatt.isConnected());
        }

        private void later(Runnable runnable) {
            handler.postDelayed(runnable, RESPONSE_DELAY_MS);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) {
                dropLink();
            }
            later(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            byte[] value = descriptor.getValue();
            if (CCCD_UUID.equals(descriptor.getUuid()) && value != null && value.length > 0) {
                boolean on = (value[0] & 0x01) != 0;
                if (descriptor.getCharacteristic() == tx) {
                    txNotifying = on;
                } else if (descriptor.getCharacteristic() == flow) {
                    flowNotifying = on;
                }
            }
            later(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorWrite(g, descriptor, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] written = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            if (characteristic == rx && link == this) {
                onCommand(this, written);
            }
            later(new Runnable() {
                @Override
                public void run() {
                    characteristic.setValue(written);
                    app.onCharacteristicWrite(g, characteristic, status);
                }
            });
            if (characteristic == rx) {
                later(new Runnable() {
                    @Override
                    public void run() {
                        sendNotification(flow, flowNotifying, new byte[]{FLOW_ON});
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicRead(g, characteristic, status);
                }
            });
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorRead(g, descriptor, status);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int remoteRssi, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    app.onReadRemoteRssi(g, remoteRssi, status);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    app.onMtuChanged(g, mtu, status);
                }
            });
        }

        void selectCameras(int mask) {
            cameraMask = mask;
            if (mask == 0) {
                stopStream();
                return;
            }
            framesLeft = MAX_FRAMES_PER_REQUEST;
            if (!streaming) {
                streaming = true;
                handler.removeCallbacks(frameTask);
                handler.postDelayed(frameTask, FIRST_FRAME_DELAY_MS);
            }
        }

        void stopStream() {
            handler.removeCallbacks(frameTask);
            streaming = false;
        }

        /**
         * The next selected camera after the last one sent, so several bits are taken in turn.
         */
        int nextCamera() {
            for (int i = 1; i <= CAMERA_COUNT; i++) {
                int camera = (lastCamera + i - 1) % CAMERA_COUNT + 1;
                if ((cameraMask & (1 << (camera - 1))) != 0) {
                    lastCamera = camera;
                    return camera;
                }
            }
            return 1;
        }

        void sendFrame(int camera) {
            if (!txNotifying) {
                return;
            }
            byte[] image = getImagePayload(camera);
            imagesSent++;
            byte[] header = buildHeader(camera, image.length);
            ByteBuffer first = ByteBuffer.allocate(markerOffset + header.length);
            for (int i = 0; i < markerOffset; i++) {
                first.put(i % 2 == 0 ? (byte) 0xC3 : (byte) 0xA9);
            }
            if (!sendNotification(tx, true, first.put(header).array())) {
                return;
            }
            for (int offset = 0; offset < image.length; offset += MAX_NOTIFICATION_SIZE) {
                int end = Math.min(offset + MAX_NOTIFICATION_SIZE, image.length);
                if (!sendNotification(tx, true, Arrays.copyOfRange(image, offset, end))) {
                    return;
                }
            }
        }

        /**
         * One notification to the app, as the phone's stack gives it: the value is set on the
         * characteristic, then the callback runs. Nothing goes out on a link that is gone.
         */
        boolean sendNotification(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
            if (!enabled || isGone() || !connected) {
                return false;
            }
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic, value);
            return true;
        }
    }

    /**
     * What the install data command gives the device: the installing user, place and time. Times
     * are as the device keeps them: the year is years since 2000.
     */
    public static final class InstallData {
        /** Upper case with colons; null when the command named no MAC. */
        public final String macAddress;
        public final int code;
        public final int workerId;
        public final double latitude;
        public final double longitude;
        public final int hour;
        public final int minute;
        public final int day;
        public final int month;
        public final int year;
        public final int[] ids;

        /**
         * For a reader installed before the test: the year in full, e.g. 2024.
         */
        public InstallData(int workerId, double latitude, double longitude,
                           int year, int month, int day, int hour, int minute) {
            this(null, 0, workerId, latitude, longitude, hour, minute, day, month, year - 2000, new int[0]);
        }

        InstallData(String macAddress, int code, int workerId, double latitude, double longitude,
                    int hour, int minute, int day, int month, int year, int[] ids) {
            this.macAddress = macAddress;
            this.code = code;
            this.workerId = workerId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.hour = hour;
            this.minute = minute;
            this.day = day;
            this.month = month;
            this.year = year;
            this.ids = ids;
        }

        /**
         * Reads an install data command (0x02), null when it is too short.
         */
        static InstallData parse(byte[] command) {
            if (command.length < 37 || command[0] != CMD_INSTALL_DATA) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(command).order(ByteOrder.LITTLE_ENDIAN);
            buffer.position(1);
            byte[] mac = new byte[6];
            buffer.get(mac);
            String macAddress = null;
            if (!Arrays.equals(mac, new byte[6])) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    text.append(i == 0 ? "" : ":").append(String.format(Locale.ROOT, "%02X", mac[i] & 0xFF));
                }
                macAddress = text.toString();
            }
            int code = buffer.getInt();
            int workerId = buffer.getInt();
            double latitude = buffer.getDouble();
            double longitude = buffer.getDouble();
            int hour = buffer.get() & 0xFF;
            int minute = buffer.get() & 0xFF;
            int day = buffer.get() & 0xFF;
            int month = buffer.get() & 0xFF;
            int year = buffer.get() & 0xFF;
            int count = Math.min(buffer.get() & 0xFF, buffer.remaining() / 4);
            int[] ids = new int[count];
            for (int i = 0; i < count; i++) {
                ids[i] = buffer.getInt();
            }
            return new InstallData(macAddress, code, workerId, latitude, longitude, hour, minute, day, month, year, ids);
        }

        /**
         * The install time as "20YY/MM/DD hh:mm:00", the way the app reports it.
         */
        public String getDateText() {
            return String.format(Locale.ROOT, "20%d/%02d/%02d %02d:%02d:00", year, month, day, hour, minute);
        }
    }
}
