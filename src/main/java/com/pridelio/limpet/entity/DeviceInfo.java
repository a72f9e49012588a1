/*
 * Decodes a raw device packet into typed fields and exposes them through accessors. The byte[]
 * constructor reads fixed offsets and hands multi-byte fields to the static helpers: BigInteger
 * for signed big-endian integers, ByteBuffer for doubles, and startEndPointToIntArray for the
 * 16-bit cut points. After decoding, getTime formats the I* date fields through formatDate, and
 * the two emptiness checks report whether a cut-point array is all zeros. The no-argument
 * constructor leaves every field at its default, so both cut-point arrays stay null until set.
 */
package com.pridelio.limpet.entity;

import com.pridelio.limpet.util.BytesToHex;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {
    private String macAddress;
    private int firmwareVersion;
    private int hardSerialNumber;
    private int softSerialNumber;
    private int connectsTotal;
    private double temperature;
    private double batteryVoltage;
    private int IHour;
    private int IMinute;
    private int IDay;
    private int IMonth;
    private int IYear;
    private int LCHour;
    private int LCMinute;
    private int LCDay;
    private int LCMonth;
    private int LCYear;
    private int LCUserId;
    private int LCRssi;
    private double latitude;
    private double longitude;
    private int IHostUserId;
    private int BLEImageSends;
    /**
     * Holds the 1-based bit position computed by getCameraIndex, not the raw byte; detectCamera
     * keeps data[28] unchanged.
     */
    private int selectedCamera;
    private int detectCamera;
    /**
     * Each array holds six signed 16-bit values, decoded from bytes 89–100 and 101–112
     * respectively.
     */
    private int[] xStartCutPoints;
    private int[] xEndCutPoints;

    public DeviceInfo() {
    }

    /**
     * data must be at least 101 bytes, or data[64] or copyOfRange(data, 101, 113) throws; a
     * 101–112-byte array still decodes, with copyOfRange filling the missing cut-point bytes with
     * zeros. Ranges are end-exclusive, so 14..17 supplies three bytes.
     */
    public DeviceInfo(byte[] data) {
        this.selectedCamera = getCameraIndex(data[12]);
        this.firmwareVersion = data[13] & 0xFF;
        // Three bytes read as a signed big-endian number: 01 02 03 gives 66051, and a first byte
        // of 0x80 or more gives a negative value.
        this.hardSerialNumber = convertToInt(Arrays.copyOfRange(data, 14, 17));
        this.softSerialNumber = convertToInt(Arrays.copyOfRange(data, 18, 21));
        this.macAddress = BytesToHex.ToString(Arrays.copyOfRange(data, 22, 28));
        // The range 29..30 holds one byte, so getConnects takes its single-byte branch and returns
        // 0–255.
        this.connectsTotal = getConnects(Arrays.copyOfRange(data, 29, 30));
        this.detectCamera = data[28] & 0xFF;
        this.BLEImageSends = getConnects(Arrays.copyOfRange(data, 31, 32));
        // Unsigned byte offset by 128: 158 decodes to 30, and 0 to -128.
        this.temperature = (data[33] & 0xFF) - 128;
        // Hundredths above 2.0: a byte of 120 gives 3.2, so the range is 2.0 to 4.55.
        this.batteryVoltage = ((data[34] & 0xFF) / 100.0) + 2.0;
        // Twelve bytes are copied but getDouble reads only the first eight, as a big-endian IEEE
        // double.
        this.latitude = convertToDouble(Arrays.copyOfRange(data, 65, 77));
        this.longitude = convertToDouble(Arrays.copyOfRange(data, 77, 89));
        this.LCHour = data[45] & 0xFF;
        this.LCMinute = data[46] & 0xFF;
        this.LCDay = data[47] & 0xFF;
        this.LCMonth = data[48] & 0xFF;
        this.LCYear = data[49] & 0xFF;
        this.LCUserId = convertToInt(Arrays.copyOfRange(data, 35, 38));
        this.LCRssi = data[50] & 0xFF;

        this.IHour = data[60] & 0xFF;
        this.IMinute = data[61] & 0xFF;
        this.IDay = data[62] & 0xFF;
        this.IMonth = data[63] & 0xFF;
        this.IYear = data[64] & 0xFF;
        this.IHostUserId = convertToInt(Arrays.copyOfRange(data, 50, 53));

        this.xStartCutPoints = startEndPointToIntArray(Arrays.copyOfRange(data, 89, 101));
        this.xEndCutPoints = startEndPointToIntArray(Arrays.copyOfRange(data, 101, 113));
    }

    /**
     * Splits 12 bytes into six signed big-endian shorts widened to int: 0x01 0x2C gives 300, 0xFF
     * 0xFF gives -1. Fewer than 12 bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int[] startEndPointToIntArray(byte[] data){
        int[] startEndPointArray = new int[6];
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);

        for(int i=0, x=0; i<6; i++, x+=2){
            byteBuffer.put(data[0 + x]);
            byteBuffer.put(data[1 + x]);
            // getShort(0) reads by absolute index; the clear that follows rewinds the position so
            // the next two puts fit the two-byte buffer instead of overflowing it, and the cast
            // binds that call to Buffer.clear.
            startEndPointArray[i] = byteBuffer.getShort(0);
            ((Buffer) byteBuffer).clear();
        }

        return startEndPointArray;
    }

    /**
     * Reads the first eight bytes big-endian; fewer than eight throws BufferUnderflowException.
     */
    public static double convertToDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }

    /**
     * BigInteger treats the bytes as big-endian two's complement, and intValue keeps only the low
     * 32 bits.
     */
    public static int convertToInt(byte[] bytes) {
        return new BigInteger(bytes).intValue();
    }

    public static long convertToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }

    /**
     * Two bytes are read little-endian: {0x34, 0x12} gives 0x1234, which is 4660. Any other length
     * uses only the first byte, unsigned, and an empty array throws.
     */
    public static int getConnects(byte[] bytes) {
        if (bytes.length == 2) {
            return ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
        } else {
            return bytes[0] & 0xFF;
        }
    }

    /**
     * Reads the first four bytes as a big-endian int; fewer than four throws
     * BufferUnderflowException.
     */
    public static int getInstallerId(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getConnectsTotal() {
        return connectsTotal;
    }

    public void setConnectsTotal(int connectsTotal) {
        this.connectsTotal = connectsTotal;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public int getIHour() {
        return IHour;
    }

    public void setIHour(int IHour) {
        this.IHour = IHour;
    }

    public int getIMinute() {
        return IMinute;
    }

    public void setIMinute(int IMinute) {
        this.IMinute = IMinute;
    }

    public int getIDay() {
        return IDay;
    }

    public void setIDay(int IDay) {
        this.IDay = IDay;
    }

    public int getIMonth() {
        return IMonth;
    }

    public void setIMonth(int IMonth) {
        this.IMonth = IMonth;
    }

    public int getIYear() {
        return IYear;
    }

    public void setIYear(int IYear) {
        this.IYear = IYear;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int[] getxEndCutPoints() {
        return xEndCutPoints;
    }

    public void setxEndCutPoints(int[] xEndCutPoints) {
        this.xEndCutPoints = xEndCutPoints;
    }

    public int[] getxStartCutPoints() {
        return xStartCutPoints;
    }

    public void setxStartCutPoints(int[] xStartCutPoints) {
        this.xStartCutPoints = xStartCutPoints;
    }

    /**
     * Joins the fields without zero padding: hour 9, minute 5, day 3, month 7 and year 21 give
     * "9:5 3/7/2021" when the year window places 21 in 2021.
     */
    public String getTime() {
        return String.valueOf(getIHour()).concat(":").concat(String.valueOf(getIMinute())).concat(" ").concat(String.valueOf(getIDay())).concat("/").concat(String.valueOf(getIMonth())).concat("/").concat(formatDate(String.valueOf(getIYear())));
    }

    /**
     * Expands a year through SimpleDateFormat: a two-digit input parsed with "yy" is placed within
     * 80 years before and 20 after the present, then printed with four digits. If parsing fails
     * the stack trace is printed and date stays null when passed to format.
     */
    private String formatDate(String yearText){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy", Locale.UK);
        Date date = null;
        try {
            date = simpleDateFormat.parse(yearText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        simpleDateFormat = new SimpleDateFormat("yyyy", Locale.UK);
        return simpleDateFormat.format(date);
    }

    public int getIHostUserId() {
        return IHostUserId;
    }

    public void setIHostUserId(int IHostUserId) {
        this.IHostUserId = IHostUserId;
    }

    public int getSelectedCamera() {
        return selectedCamera;
    }

    public boolean isStartCutPointsEmpty(){
        return isCutPointsEmpty(xStartCutPoints);
    }

    public boolean isEndCutPointsEmpty(){
        return isCutPointsEmpty(xEndCutPoints);
    }

    /**
     * True only when every element is zero; an empty array also gives true because the list then
     * holds no false.
     */
    private boolean isCutPointsEmpty(int[] cutPoints){
        List<Boolean> checkList = new ArrayList<>();
        for(int point : cutPoints) {
            if (point == 0)
                checkList.add(true);
            else
                checkList.add(false);
        }
        return !checkList.contains(false);
    }

    public int getLcHour() {
        return LCHour;
    }

    public int getLcMinute() {
        return LCMinute;
    }

    public int getLcDay() {
        return LCDay;
    }

    public int getLcMonth() {
        return LCMonth;
    }

    public int getLcYear() {
        return LCYear;
    }

    public int getHardSerialNumber() {
        return hardSerialNumber;
    }

    public int getSoftSerialNumber() {
        return softSerialNumber;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getLCUserId() {
        return LCUserId;
    }

    public int getBLEImageSends() {
        return BLEImageSends;
    }

    public int getDetectCamera() {
        return detectCamera;
    }

    public int getLCRssi() {
        return LCRssi;
    }

    /**
     * Counts the shifts needed to clear the byte, which gives the 1-based position of its highest
     * set bit with a floor of 1: 0x04 gives 3, and 0x01 and 0x00 give 1. The byte is sign-extended
     * before >>>, so a negative byte never clears and the loop cap returns 8.
     */
    private int getCameraIndex(byte cameraByte){
        int i = 1;
        while (((cameraByte >>> i) != 0) && i < 8) i++;
        return i;
    }
}
