/*
 * The row form of a Work record, tagged with the email of the user who owns it. The copying
 * constructor takes every value from a Work except the owner email, which the caller passes in.
 * The no-argument constructor and the setters let a row be created empty and filled field by
 * field. Rotation is stored as an int and read either raw through getIsRotated or as a flag
 * through isRotated.
 */
package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.model.Work;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class WorkRow extends BaseModel {
    private int id;
    private String meterId;
    private String workerId;
    /**
     * The date is kept as a string, and no format is checked here.
     */
    private String completitionDate;
    private boolean isDone;
    private boolean isInstall;
    private boolean isNotificationActive;
    private String note;
    private String meterSerialNum;
    private String clientId;
    private String jobMethodObservations;
    private String siteName;
    private String organisationName;
    private String userOwnerEmail;
    private String macAddress;
    private String limpetId;
    private String latitude;
    private String longitude;
    /**
     * Kept as an int rather than a boolean; isRotated treats only the value 1 as true.
     */
    private int isRotated;
    private String clientLocationAccessDetails;

    /**
     * Leaves every field at its default (0, false or null) until the setters fill it.
     */
    public WorkRow() {

    }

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

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public boolean isNotificationActive() {
        return isNotificationActive;
    }

    public void setNotificationActive(boolean notificationActive) {
        isNotificationActive = notificationActive;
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

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }

    /**
     * Copies the other nineteen fields from work exactly as returned, nulls included; only
     * userOwnerEmail comes from the argument. A null work throws NullPointerException at the first
     * getter call.
     */
    public WorkRow(Work work, String userOwnerEmail) {
        this.id = work.getId();
        this.meterId = work.getMeterId();
        this.workerId = work.getWorkerId();
        this.completitionDate = work.getCompletitionDate();
        this.isDone = work.getIsDone();
        this.isInstall = work.getIsInstall();
        this.isNotificationActive = work.getIsNotificationActive();
        this.note = work.getNote();
        this.meterSerialNum = work.getMeterSerialNum();
        this.clientId = work.getClientId();
        this.jobMethodObservations = work.getJobMethodObservations();
        this.siteName = work.getSiteName();
        this.organisationName = work.getOrganisationName();
        this.userOwnerEmail = userOwnerEmail;
        this.macAddress = work.getMacAddress();
        this.limpetId = work.getLimpetId();
        this.latitude = work.getLatitude();
        this.longitude = work.getLongitude();
        // Copies the raw int from Work, with no check that it is 0 or 1.
        this.isRotated = work.getIsRotated();
        this.clientLocationAccessDetails = work.getClientLocationAccessDetails();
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

    /**
     * Only the exact value 1 counts as rotated: 0 gives false, and so do 2 and -1.
     */
    public boolean isRotated(){
        return isRotated == 1;
    }

    /**
     * Accepts any int; only 1 later reads as rotated through isRotated.
     */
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
