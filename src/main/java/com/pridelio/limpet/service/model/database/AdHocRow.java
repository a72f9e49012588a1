/*
 * Holds one ad hoc job record as a DBFlow model, which AdHocRow_Table writes to and reads from the
 * AdHocRow table through these getters and setters. The conversion constructor copies every value
 * from an AdHoc and adds the owning user's email. The no-argument constructor lets the adapter
 * create an empty instance and fill it from a cursor. meterId, workerId and userOwnerEmail
 * together form the composite primary key, so those three values pick the row that exists checks,
 * updates and deletes match.
 */
package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.model.AdHoc;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AdHocRow extends BaseModel{

    /**
     * Part of the primary key. Because it is a primitive int, a NULL column read back through
     * getIntOrDefault arrives as the cursor's default instead of null.
     */
    private int meterId;

    private int workerId;

    private String meterSerialNum;

    private String jobMethodObservations;

    private String siteName;

    private String organisationName;

    /**
     * The third key column, so the same meter and worker pair can hold a separate row for each
     * user email.
     */
    private String userOwnerEmail;

    private String macAddress;

    private int limpetId;

    /**
     * Latitude and longitude are stored and copied as TEXT exactly as received and are never
     * parsed here.
     */
    private String latitude;

    private String longitude;

    /**
     * Kept as an int and stored as an INTEGER column, copied unchanged from AdHoc.
     */
    private int isRotated;

    private String clientLocationAccessDetails;

    /**
     * AdHocRow_Table.newInstance calls this before loadFromCursor sets each field.
     */
    public AdHocRow() {}

    /**
     * The email comes from the caller rather than from adHoc, so it sets the key field the row is
     * saved under; a null adHoc throws on the first getter.
     */
    public AdHocRow(AdHoc adHoc, String userOwnerEmail) {
        this.meterId = adHoc.getMeterId();
        this.workerId = adHoc.getWorkerId();
        this.meterSerialNum = adHoc.getMeterSerialNum();
        this.jobMethodObservations = adHoc.getJobMethodObservations();
        this.siteName = adHoc.getSiteName();
        this.organisationName = adHoc.getOrganisationName();
        this.userOwnerEmail = userOwnerEmail;
        this.macAddress = adHoc.getMacAddress();
        this.limpetId = adHoc.getLimpetId();
        this.latitude = adHoc.getLatitude();
        this.longitude = adHoc.getLongitude();
        this.isRotated = adHoc.getIsRotated();
        this.clientLocationAccessDetails = adHoc.getClientLocationAccessDetails();
    }

    public int getMeterId() {
        return meterId;
    }

    public void setMeterId(int meterId) {
        this.meterId = meterId;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public String getMeterSerialNum() {
        return meterSerialNum;
    }

    public void setMeterSerialNum(String meterSerialNum) {
        this.meterSerialNum = meterSerialNum;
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

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getLimpetId() {
        return limpetId;
    }

    public void setLimpetId(int limpetId) {
        this.limpetId = limpetId;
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

    public int getIsRotated() {
        return isRotated;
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
}
