/*
 * Holds one work item as read from JSON through Gson and shown as a top-level, expandable row in a
 * multi-type list adapter, with WorkInfo as its child type. It can be built from a stored WorkRow,
 * which copies every field, or from a WorkInfo, which copies all but the three status flags.
 * Latitude and longitude are kept as the strings Gson delivered and are parsed into doubles on
 * request. Rotation is kept as an int flag.
 */
package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridelio.limpet.service.model.database.WorkRow;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.Nullable;

/**
 * Child items are WorkInfo objects, the generic argument of AbstractExpandableItem. getItemType
 * and getLevel below mark this class as item type 1 at nesting level 0.
 */
public class Work extends AbstractExpandableItem<WorkInfo> implements MultiItemEntity {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("meter_id")
    private String meterId;

    @Expose
    @SerializedName("worker_id")
    private String workerId;

    @Expose
    @SerializedName("completion_date")
    private String completitionDate;

    private boolean isDone;

    private boolean isInstall;

    private boolean isNotificationActive;

    @Expose
    @SerializedName("note")
    private String note;

    @Expose
    @SerializedName("meter_serial_num")
    private String meterSerialNum;

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("job_method_observations")
    private String jobMethodObservations;

    @Expose
    @SerializedName("site_name")
    private String siteName;

    @Expose
    @SerializedName("organisation_name")
    private String organisationName;

    @Expose
    @SerializedName("mac_address")
    @Nullable
    private String macAddress;

    @Expose
    @SerializedName("limpet_id")
    @Nullable
    private String limpetId;

    /**
     * Coordinates arrive as strings. getLatitudeAsDouble and getLongitudeAsDouble parse them each
     * time they are called.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    /**
     * Stored as an int rather than a boolean, and isRotated() treats only the value 1 as true.
     */
    @Expose
    @SerializedName("is_rotated")
    @Nullable
    private int isRotated;

    @Expose
    @SerializedName("client_location_access_details")
    private String clientLocationAccessDetails;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getCompletitionDate() {
        return completitionDate;
    }

    public void setCompletitionDate(String completitionDate) {
        this.completitionDate = completitionDate;
    }

    public boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public boolean getIsNotificationActive() {
        return isNotificationActive;
    }

    public void setIsNotificationActive(boolean isNotificationActive) {
        this.isNotificationActive = isNotificationActive;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMeterSerialNum() {
        return meterSerialNum;
    }

    public void setMeterSerialNum(String meterSerialNum) {
        this.meterSerialNum = meterSerialNum;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getJobMethodObservations() {
        return jobMethodObservations;
    }

    public void setJobMethodObservations(String jobMethodObservations) {
        this.jobMethodObservations = jobMethodObservations;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    /**
     * Copies all nineteen fields from a stored row, including the three status flags that have no
     * JSON mapping.
     */
    public Work(WorkRow item) {
        this.id = item.getId();
        this.meterId = item.getMeterId();
        this.workerId = item.getWorkerId();
        this.completitionDate = item.getCompletitionDate();
        this.isDone = item.isDone();
        this.isInstall = item.isInstall();
        this.isNotificationActive = item.isNotificationActive();
        this.note = item.getNote();
        this.meterSerialNum = item.getMeterSerialNum();
        this.clientId = item.getClientId();
        this.jobMethodObservations = item.getJobMethodObservations();
        this.siteName = item.getSiteName();
        this.organisationName = item.getOrganisationName();
        this.macAddress = item.getMacAddress();
        this.limpetId = item.getLimpetId();
        this.latitude = item.getLatitude();
        this.longitude = item.getLongitude();
        this.isRotated = item.getIsRotated();
        this.clientLocationAccessDetails = item.getClientLocationAccessDetails();
    }

    /**
     * Copies every field except isDone, isInstall and isNotificationActive, which keep their
     * default false. A Work turned into a WorkInfo and back therefore loses those three flags.
     */
    public Work(WorkInfo item) {
        this.id = item.getId();
        this.meterId = item.getMeterId();
        this.workerId = item.getWorkerId();
        this.completitionDate = item.getCompletitionDate();
        this.note = item.getNote();
        this.meterSerialNum = item.getMeterSerialNum();
        this.clientId = item.getClientId();
        this.jobMethodObservations = item.getJobMethodObservations();
        this.siteName = item.getSiteName();
        this.organisationName = item.getOrganisationName();
        this.macAddress = item.getMacAddress();
        this.limpetId = item.getLimpetId();
        this.latitude = item.getLatitude();
        this.longitude = item.getLongitude();
        this.isRotated = item.getIsRotated();
        this.clientLocationAccessDetails = item.getClientLocationAccessDetails();
    }

    @Override
    public int getItemType() {
        // Type 1 tells the multi-type adapter this is a parent row, while WorkInfo reports 2 for
        // its child rows.
        return 1;
    }

    public double getLatitudeAsDouble() {
        // A null string gives 0.0. An empty or non-numeric string makes Double.parseDouble throw
        // NumberFormatException, so the caller gets an exception rather than a default. For
        // example, "51.5" yields 51.5.
        return (latitude != null) ? Double.parseDouble(latitude) : 0.0;
    }

    public double getLongitudeAsDouble() {
        // Same rule as latitude: null yields 0.0, and unparsable text throws.
        return (longitude != null) ? Double.parseDouble(longitude) : 0.0;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getLimpetId() {
        return limpetId;
    }

    public void setLimpetId(String limpetId) {
        this.limpetId = limpetId;
    }

    public int getIsRotated() {
        return isRotated;
    }

    public boolean isRotated() {
        // Any value other than 1, such as 0 or 2, reads as not rotated. getIsRotated gives the raw
        // int, which is what the copying constructors use.
        return isRotated == 1;
    }

    public void setIsRotated(int isRotated) {
        this.isRotated = isRotated;
    }

    public String getClientLocationAccessDetails() {
        return clientLocationAccessDetails;
    }

    public void setClientLocationAccessDetails(String clientLocationAccessDetails) {
        this.clientLocationAccessDetails = clientLocationAccessDetails;
    }

    @Override
    public int getLevel() {
        // Level 0 marks this as a top-level item for the expandable adapter.
        return 0;
    }
}
