/*
 * Carries one limpet install or read submission as a Gson-mapped object, where each
 * @SerializedName gives the snake_case JSON key for its field. An instance is filled from
 * constructor arguments, from an InstallReadLimpetRequestRow copied field by field, or by Gson
 * through the no-argument constructor. It can then be adjusted through setters or the chaining
 * withBackCount. The rotation flag travels as an int and is exposed both raw and as a boolean. Two
 * fields carry no Gson annotations, so they are treated differently when serialization requires
 * @Expose.
 */
package com.pridelio.limpet.service.request;

import com.pridelio.limpet.service.model.database.InstallReadLimpetRequestRow;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.Nullable;

public class InstallReadLimpetRequest {

    /**
     * Starts at -1 so that an instance built by the no-argument or fourteen-argument constructor,
     * or deserialized from JSON lacking "meter_id", reports -1 rather than 0. The row constructor
     * replaces it with whatever the row holds.
     */
    @Expose
    @SerializedName("meter_id")
    @Nullable
    private int meterId = -1;
    @Expose
    @SerializedName("work_id")
    private int workId;

    @Expose
    @SerializedName("limpet_id")
    private int limpetId;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("voltage")
    private double voltage;

    @Expose
    @SerializedName("temperature")
    private double temperature;

    @Expose
    @SerializedName("note")
    private String note;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("platform")
    private String platform;

    @Expose
    @SerializedName("os_version")
    private String osVersion;

    @Expose
    @SerializedName("application_version")
    private String applicationVersion;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("limpet_mac_address")
    private String limpetMacAddress;

    @Expose
    @SerializedName("worker_id")
    private int workerId;

    @Expose
    @SerializedName("back_count")
    private int backCount;

    String timestampImagesName;
    boolean isInstall;

    /**
     * Kept as an int so the JSON carries a number. isRotated() and setRotated translate to and
     * from a boolean, while getIsRotated and setIsRotated pass the raw value.
     */
    @Expose
    @SerializedName("is_rotated")
    private int isRotated;

    @Expose
    @SerializedName("fw_version")
    private String fwVersion;

    @Expose
    @SerializedName("hard_serial_number")
    private int hardSerialNumber;

    @Expose
    @SerializedName("soft_serial_number")
    private int softSerialNumber;

    @Expose
    @SerializedName("mac_address")
    private String macAddress;

    @Expose
    @SerializedName("detected_camera")
    private int detectedCamera;

    @Expose
    @SerializedName("ble_connects")
    private int bleConnects;

    @Expose
    @SerializedName("ble_images_sends")
    private int bleImagesSends;

    @Expose
    @SerializedName("lc_user_id")
    private int lcUserId;

    @Expose
    @SerializedName("lc_date")
    private String lcDate;

    @Expose
    @SerializedName("i_user_id")
    private int installationUserId;

    @Expose
    @SerializedName("i_date")
    private String installationDate;

    @Expose
    @SerializedName("lc_rssi")
    private String lcRssi;

    @Expose
    @SerializedName("cut_points")
    private String cutPoints;

    /**
     * Gson can call this constructor when deserializing, so field initializers run and meterId
     * keeps -1 when its key is absent. Every other missing field stays at its Java default.
     */
    public InstallReadLimpetRequest() {
    }

    /**
     * Sets only these fourteen fields. backCount, isRotated and the serial, BLE, camera and user
     * numbers stay 0, the other strings stay null, isInstall stays false and meterId stays -1. Use
     * setters or withBackCount for the rest.
     */
    public InstallReadLimpetRequest(int workId, int limpetId, String date, double voltage, double temperature,
                                    String note, double latitude, double longitude, String platform,
                                    String osVersion, String applicationVersion, String model, String limpetMacAddress, int workerId) {
        this.workId = workId;
        this.limpetId = limpetId;
        this.date = date;
        this.voltage = voltage;
        this.temperature = temperature;
        this.note = note;
        this.latitude = latitude;
        this.longitude = longitude;
        this.platform = platform;
        this.osVersion = osVersion;
        this.applicationVersion = applicationVersion;
        this.model = model;
        this.limpetMacAddress = limpetMacAddress;
        this.workerId = workerId;
    }

    /**
     * Copies every stored field from the row, including the two unannotated ones, so the result
     * mirrors the row completely. The row must not be null, since its getters are called directly.
     */
    public InstallReadLimpetRequest(InstallReadLimpetRequestRow installReadLimpetRequestRow) {
        this.workId = installReadLimpetRequestRow.getWorkId();
        this.date = installReadLimpetRequestRow.getDate();
        this.voltage = installReadLimpetRequestRow.getVoltage();
        this.temperature = installReadLimpetRequestRow.getTemperature();
        this.note = installReadLimpetRequestRow.getNote();
        this.latitude = installReadLimpetRequestRow.getLatitude();
        this.longitude = installReadLimpetRequestRow.getLongitude();
        this.backCount = installReadLimpetRequestRow.getBackCount();
        this.limpetMacAddress = installReadLimpetRequestRow.getLimpetMacAddress();
        this.platform = installReadLimpetRequestRow.getPlatform();
        this.osVersion = installReadLimpetRequestRow.getOsVersion();
        this.applicationVersion = installReadLimpetRequestRow.getApplicationVersion();
        this.model = installReadLimpetRequestRow.getModel();
        this.timestampImagesName = installReadLimpetRequestRow.getTimestampImagesName();
        // The row's isInstaller value is stored in isInstall; only the names differ.
        this.isInstall = installReadLimpetRequestRow.isInstaller();
        this.workerId = installReadLimpetRequestRow.getWorkerId();
        this.limpetId = installReadLimpetRequestRow.getLimpetId();
        this.isRotated = installReadLimpetRequestRow.getIsRotated();
        this.fwVersion = installReadLimpetRequestRow.getFwVersion();
        this.hardSerialNumber = installReadLimpetRequestRow.getHardSerialNumber();
        this.softSerialNumber = installReadLimpetRequestRow.getSoftSerialNumber();
        this.macAddress = installReadLimpetRequestRow.getMacAddress();
        this.detectedCamera = installReadLimpetRequestRow.getDetectedCamera();
        this.bleConnects = installReadLimpetRequestRow.getBleConnects();
        this.bleImagesSends = installReadLimpetRequestRow.getBleImagesSends();
        this.lcUserId = installReadLimpetRequestRow.getLcUserId();
        this.lcDate = installReadLimpetRequestRow.getLcDate();
        this.installationUserId = installReadLimpetRequestRow.getInstallationUserId();
        this.installationDate = installReadLimpetRequestRow.getInstallationDate();
        this.lcRssi = installReadLimpetRequestRow.getLcRssi();
        this.cutPoints = installReadLimpetRequestRow.getCutPoints();
        // meterId is overwritten here as well, so the -1 default survives only if the row itself
        // returns -1.
        this.meterId = installReadLimpetRequestRow.getMeterId();
    }

    /**
     * Sets backCount and returns this, so the call can be chained onto construction, for example
     * new InstallReadLimpetRequest(row).withBackCount(2).
     */
    public InstallReadLimpetRequest withBackCount(int backCount) {
        this.backCount = backCount;
        return this;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getLimpetId() {
        return limpetId;
    }

    public void setLimpetId(int limpetId) {
        this.limpetId = limpetId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getVoltage() {
        return voltage;
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public int getBackCount() {
        return backCount;
    }

    public void setBackCount(int backCount) {
        this.backCount = backCount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTimestampImagesName() {
        return timestampImagesName;
    }

    public void setTimestampImagesName(String timestampImagesName) {
        this.timestampImagesName = timestampImagesName;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public String getLimpetMacAddress() {
        return limpetMacAddress;
    }

    public void setLimpetMacAddress(String limpetMacAddress) {
        this.limpetMacAddress = limpetMacAddress;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    /**
     * Returns true only when the stored value is exactly 1. Any other value, such as 0 or a 2
     * stored through setIsRotated, reads as false.
     */
    public boolean isRotated() {
        if (isRotated == 1)
            return true;
        else
            return false;
    }

    /**
     * Stores true as 1 and false as 0, the two values isRotated() distinguishes.
     */
    public void setRotated(boolean rotated) {
        isRotated = rotated ? 1 : 0;
    }

    public int getIsRotated() {
        return isRotated;
    }

    /**
     * Accepts any int without checking, unlike setRotated, which writes only 0 or 1.
     */
    public void setIsRotated(int isRotated) {
        this.isRotated = isRotated;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public int getHardSerialNumber() {
        return hardSerialNumber;
    }

    public void setHardSerialNumber(int hardSerialNumber) {
        this.hardSerialNumber = hardSerialNumber;
    }

    public int getSoftSerialNumber() {
        return softSerialNumber;
    }

    public void setSoftSerialNumber(int softSerialNumber) {
        this.softSerialNumber = softSerialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getDetectedCamera() {
        return detectedCamera;
    }

    public void setDetectedCamera(int detectedCamera) {
        this.detectedCamera = detectedCamera;
    }

    public int getBleConnects() {
        return bleConnects;
    }

    public void setBleConnects(int bleConnects) {
        this.bleConnects = bleConnects;
    }

    public int getBleImagesSends() {
        return bleImagesSends;
    }

    public void setBleImagesSends(int bleImagesSends) {
        this.bleImagesSends = bleImagesSends;
    }

    public int getLcUserId() {
        return lcUserId;
    }

    public void setLcUserId(int lcUserId) {
        this.lcUserId = lcUserId;
    }

    public String getLcDate() {
        return lcDate;
    }

    public void setLcDate(String lcDate) {
        this.lcDate = lcDate;
    }

    public int getInstallationUserId() {
        return installationUserId;
    }

    public void setInstallationUserId(int installationUserId) {
        this.installationUserId = installationUserId;
    }

    public String getInstallationDate() {
        return installationDate;
    }

    public void setInstallationDate(String installationDate) {
        this.installationDate = installationDate;
    }

    public String getLcRssi() {
        return lcRssi;
    }

    public void setLcRssi(String lcRssi) {
        this.lcRssi = lcRssi;
    }

    public String getCutPoints() {
        return cutPoints;
    }

    public void setCutPoints(String cutPoints) {
        this.cutPoints = cutPoints;
    }

    /**
     * Returns -1 when no meter id was assigned by the row constructor, the setter or JSON.
     */
    public int getMeterId() { return meterId; }

    public void setMeterId(int meterId) { this.meterId = meterId; }

}
