package com.pridelio.limpet.util;

import com.pridelio.limpet.event.DeviceInstallDataEvent;
import com.pridelio.limpet.event.SetCameraEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the commands for the Limpet reader and posts them on the default EventBus; the open
 * reader screen writes each one, as it is, to the RX characteristic. Each command is one write:
 * a command byte, then its fields, little-endian. Neither command expects a reply: it leaves the
 * app's write queue when the write is confirmed.
 *
 * <pre>
 * Set camera (3 bytes)
 *   [0]      0x01  CMD_SET_CAMERA
 *   [1..2]   camera mask, uint16: bit camNum-1 (camera 1 = 0x0001 .. camera 6 = 0x0020);
 *            0 stops streaming. The device then streams ##BTIMAGE frames of the selected camera
 *            on TX until the mask changes.
 *
 * Install data (37 + 4 * n bytes)
 *   [0]      0x02  CMD_INSTALL_DATA
 *   [1..6]   MAC address, 6 bytes in the order written ("AA:BB:CC:DD:EE:FF" gives AA first);
 *            zeros when the text is not a MAC
 *   [7..10]  code, int32 (the value the caller passes, 674178 from InstallerFragment)
 *   [11..14] worker (installing user) id, int32
 *   [15..22] latitude, IEEE 754 double
 *   [23..30] longitude, IEEE 754 double
 *   [31..35] install time, UTC, one byte each: hour, minute, day, month, year - 2000
 *   [36]     n, the number of ids (0..255)
 *   [37..]   n ids, int32 each
 * </pre>
 *
 * After install data the device reports the install in the headers of its later frames, as
 * DeviceInfo reads them: install user at 50..52 (3 bytes, big-endian), install hour, minute, day,
 * month, year - 2000 at 60..64, latitude at 65 and longitude at 77 (big-endian doubles); its
 * advertisement then marks it installed (0x55 at byte 21 of its scan record).
 */
public class InteractionHelper {

    public static final byte CMD_SET_CAMERA = 0x01;
    public static final byte CMD_INSTALL_DATA = 0x02;

    /**
     * The head of a standard JFIF JPEG that the device leaves off each image: SOI (FF D8) and the
     * 16-byte APP0 "JFIF" segment (version 1.01, no density units, 1:1, no thumbnail). The app
     * puts it back in front of the received image bytes before decoding, so the device sends its
     * JPEG from byte 20 on, and the image size in the frame header counts only those bytes. Any
     * JPEG that starts with SOI and a 16-byte APP0 JFIF segment decodes the same after the swap.
     */
    public static final byte[] JPEG_PREFIX = {
            (byte) 0xFF, (byte) 0xD8,
            (byte) 0xFF, (byte) 0xE0, 0x00, 0x10,
            0x4A, 0x46, 0x49, 0x46, 0x00,
            0x01, 0x01,
            0x00,
            0x00, 0x01, 0x00, 0x01,
            0x00, 0x00
    };

    /**
     * Selects the camera to stream (bit camNum-1 of the mask), or stops streaming with 0.
     */
    public static void setCamera(short cameraMask) {
        ByteBuffer buffer = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(CMD_SET_CAMERA);
        buffer.putShort(cameraMask);
        buffer.flip();
        EventBus.getDefault().post(new SetCameraEvent(buffer, false));
    }

    /**
     * Sends the install data, stamped with the current UTC time. A null ids array counts as
     * empty; more than 255 ids are cut to 255.
     */
    public static void setInstallData(String macAddress, int code, int workerId, double latitude,
                                      double longitude, int[] ids) {
        int count = ids == null ? 0 : Math.min(ids.length, 255);
        ByteBuffer buffer = ByteBuffer.allocate(37 + 4 * count).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(CMD_INSTALL_DATA);
        buffer.put(macToBytes(macAddress));
        buffer.putInt(code);
        buffer.putInt(workerId);
        buffer.putDouble(latitude);
        buffer.putDouble(longitude);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        buffer.put((byte) now.get(Calendar.HOUR_OF_DAY));
        buffer.put((byte) now.get(Calendar.MINUTE));
        buffer.put((byte) now.get(Calendar.DAY_OF_MONTH));
        buffer.put((byte) (now.get(Calendar.MONTH) + 1));
        buffer.put((byte) (now.get(Calendar.YEAR) - 2000));
        buffer.put((byte) count);
        for (int i = 0; i < count; i++) {
            buffer.putInt(ids[i]);
        }
        buffer.flip();
        EventBus.getDefault().post(new DeviceInstallDataEvent(buffer, false));
    }

    /**
     * "AA:BB:CC:DD:EE:FF" (or with '-', or none) to its six bytes; anything else gives six zeros.
     */
    private static byte[] macToBytes(String macAddress) {
        byte[] mac = new byte[6];
        if (macAddress != null) {
            String hex = macAddress.replace(":", "").replace("-", "");
            if (hex.matches("[0-9A-Fa-f]{12}")) {
                for (int i = 0; i < 6; i++) {
                    mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
            }
        }
        return mac;
    }
}
