/*
 * Gson-mapped record of one ad-hoc meter job that also serves as the top, expandable row in a
 * multi-type list adapter, with AdHocInfo as its child type. When Gson is built to require
 * @Expose, only the annotated fields take part. Each JSON key comes from @SerializedName, so for
 * example the key "id" fills meterId. An instance can be built field by field or copied from an
 * AdHocRow database row. getItemType and getLevel fix its row kind and nesting depth for the
 * adapter.
 */
package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridelio.limpet.service.model.database.AdHocRow;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.annotations.Nullable;

public class AdHoc extends AbstractExpandableItem<AdHocInfo> implements MultiItemEntity {

    /**
     * The JSON key "id" fills meterId, not a separate record id.
     */
    @Expose
    @SerializedName(value = "id")
    private int meterId;
    @Expose
    @SerializedName(value = "meter_serial_num")
    private String meterSerialNum;
    @Expose
    @SerializedName(value = "worker_id")
    private int workerId;
    @Expose
    @SerializedName(value = "limpet_id")
    private int limpetId;
    @Expose
    @SerializedName(value = "mac_address")
    @Nullable
    private String macAddress;
    /**
     * Stored as an int flag; AdHocInfo.isRotated treats only 1 as rotated.
     */
    @Expose
    @SerializedName(value = "is_rotated")
    @Nullable
    private int isRotated;
    @Expose
    @SerializedName(value = "organisation_name")
    private String organisationName;
    @Expose
    @SerializedName(value = "site_name")
    private String siteName;
    /**
     * Coordinates are kept as the strings received, with no parsing or range check here.
     */
    @Expose
    @SerializedName(value = "latitude")
    private String latitude;
    @Expose
    @SerializedName(value = "longitude")
    private String longitude;
    @Expose
    @SerializedName(value = "job_method_observations")
    private String jobMethodObservations;
    @Expose
    @SerializedName(value = "client_location_access_details")
    private String clientLocationAccessDetails;

    /**
     * Several neighbouring parameters share the type int or String, so a swapped argument compiles
     * silently; keep the call order aligned with this signature.
     */
    public AdHoc(int meterId, String meterSerialNum, int workerId, int limpetId, String macAddress, int isRotated, String organisationName,
                 String siteName, String latitude, String longitude, String jobMethodObservations, String clientLocationAccessDetails) {
        this.meterId = meterId;
        this.meterSerialNum = meterSerialNum;
        this.workerId = workerId;
        this.limpetId = limpetId;
        this.macAddress = macAddress;
        this.isRotated = isRotated;
        this.organisationName = organisationName;
        this.siteName = siteName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.jobMethodObservations = jobMethodObservations;
        this.clientLocationAccessDetails = clientLocationAccessDetails;
    }

    public int getMeterId() {
        return meterId;
    }

    public void setMeterId(int meterId) {
        this.meterId = meterId;
    }

    public String getMeterSerialNum() {
        return meterSerialNum;
    }

    public void setMeterSerialNum(String meterSerialNum) {
        this.meterSerialNum = meterSerialNum;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public int getLimpetId() {
        return limpetId;
    }

    public void setLimpetId(int limpetId) {
        this.limpetId = limpetId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getIsRotated() {
        return isRotated;
    }

    public void setIsRotated(int isRotated) {
        this.isRotated = isRotated;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getJobMethodObservations() {
        return jobMethodObservations;
    }

    public void setJobMethodObservations(String jobMethodObservations) {
        this.jobMethodObservations = jobMethodObservations;
    }

    public String getClientLocationAccessDetails() {
        return clientLocationAccessDetails;
    }

    public void setClientLocationAccessDetails(String clientLocationAccessDetails) {
        this.clientLocationAccessDetails = clientLocationAccessDetails;
    }

    /**
     * Copies all twelve columns of an AdHocRow one to one; a new column must be added here and in
     * AdHocInfo's copy constructor.
     */
    public AdHoc(AdHocRow adHocRow) {
        this.meterId = adHocRow.getMeterId();
        this.workerId = adHocRow.getWorkerId();
        this.meterSerialNum = adHocRow.getMeterSerialNum();
        this.jobMethodObservations = adHocRow.getJobMethodObservations();
        this.siteName = adHocRow.getSiteName();
        this.organisationName = adHocRow.getOrganisationName();
        this.macAddress = adHocRow.getMacAddress();
        this.limpetId = adHocRow.getLimpetId();
        this.latitude = adHocRow.getLatitude();
        this.longitude = adHocRow.getLongitude();
        this.isRotated = adHocRow.getIsRotated();
        this.clientLocationAccessDetails = adHocRow.getClientLocationAccessDetails();
    }

    @Override
    public int getItemType() {
        // Type 1 marks this parent row, while AdHocInfo returns 2, so the adapter can tell the two
        // kinds apart.
        return 1;
    }

    @Override
    public int getLevel() {
        // Level 0 places this item at the top of the expansion hierarchy.
        return 0;
    }
}
