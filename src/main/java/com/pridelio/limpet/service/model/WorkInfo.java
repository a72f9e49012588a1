/*
 * Holds the same nineteen fields as Work in a plain object with no JSON annotations, used as item
 * type 2 in a multi-type list. Its only constructor copies every field from a Work, including the
 * three status flags. That makes it a snapshot taken at construction: later changes to the Work do
 * not show here, and setters on it do not reach the Work. Building a Work back from it copies all
 * but those flags.
 */
package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Does not extend AbstractExpandableItem, so it cannot expand. It is the child type named in
 * Work's AbstractExpandableItem<WorkInfo>.
 */
public class WorkInfo implements MultiItemEntity {

    private int id;
    private String meterId;
    private String workerId;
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
    private String macAddress;
    private String limpetId;
    private String latitude;
    private String longitude;
    /**
     * Kept as the raw int copied from Work. isRotated() maps only 1 to true.
     */
    private int isRotated;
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
     * Reads every field from the given Work with no null check, so a null argument throws
     * NullPointerException. All nineteen fields are copied, flags included, so nothing is dropped
     * in this direction, unlike Work(WorkInfo).
     */
    public WorkInfo(Work work) {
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
        this.macAddress = work.getMacAddress();
        this.limpetId = work.getLimpetId();
        this.latitude = work.getLatitude();
        this.longitude = work.getLongitude();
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

    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIsRotated() {
        return isRotated;
    }
    /**
     * Returns true only for exactly 1, so 0, negative or larger values all give false.
     */
    public boolean isRotated() {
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
    public int getItemType() {
        // Type 2 keeps these child rows apart from Work's type 1, so the adapter can tell child
        // rows from parent rows.
        return 2;
    }

}
