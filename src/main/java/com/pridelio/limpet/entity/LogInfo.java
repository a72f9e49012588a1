/*
 * A data holder for one log record whose fields Gson maps to the JSON keys given by
 * @SerializedName. Each key equals its field name, so a field can be renamed without changing the
 * JSON format as long as the annotation stays. The no-argument constructor lets Gson create an
 * instance before filling the fields, and the full constructor sets all seven at once.
 */
package com.pridelio.limpet.entity;

import com.google.gson.annotations.SerializedName;

public class LogInfo {
    @SerializedName("macAddress")
    private String macAddress;
    @SerializedName("advertiseData")
    private String advertiseData;
    @SerializedName("date")
    private String date;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceOsVersion")
    private String deviceOsVersion;
    /**
     * Gson reads the field rather than the accessors, so this value stays under "isInstall" even
     * though the accessors are named isInstall and setInstall.
     */
    @SerializedName("isInstall")
    private boolean isInstall;
    @SerializedName("specificManufacturingData")
    private String specificManufacturingData;

    public LogInfo() {
    }

    /**
     * Arguments map one-to-one to fields in declaration order with no checks, so null strings are
     * stored as given.
     */
    public LogInfo(String macAddress, String advertiseData, String date, String deviceModel, String deviceOsVersion, boolean isInstall, String specificManufacturingData) {
        this.macAddress = macAddress;
        this.advertiseData = advertiseData;
        this.date = date;
        this.deviceModel = deviceModel;
        this.deviceOsVersion = deviceOsVersion;
        this.isInstall = isInstall;
        this.specificManufacturingData = specificManufacturingData;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getAdvertiseData() {
        return advertiseData;
    }

    public void setAdvertiseData(String advertiseData) {
        this.advertiseData = advertiseData;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public String getSpecificManufacturingData() {
        return specificManufacturingData;
    }

    public void setSpecificManufacturingData(String specificManufacturingData) {
        this.specificManufacturingData = specificManufacturingData;
    }
}
