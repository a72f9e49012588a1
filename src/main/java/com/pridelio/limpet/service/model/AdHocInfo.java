/*
 * Plain, unannotated copy of an AdHoc's twelve fields, used as the type-2 child row under an
 * expandable AdHoc in a multi-type list. It is built only from an AdHoc, and each value is read at
 * construction, so later setter calls on that AdHoc are not reflected here. Its own setters let it
 * be edited independently. isRotated turns the stored int flag into a boolean.
 */
package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdHocInfo implements MultiItemEntity {

    private int meterId;
    private int workerId;
    private String meterSerialNum;
    private String jobMethodObservations;
    private String siteName;
    private String organisationName;
    private String macAddress;
    private int limpetId;
    private String latitude;
    private String longitude;
    /**
     * Same int flag as in AdHoc; read it through isRotated for a boolean.
     */
    private int isRotated;
    private String clientLocationAccessDetails;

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

    /**
     * Any value other than 1, for example 0 or 2, yields false.
     */
    public boolean isRotated() {
        return isRotated == 1;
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
     * Every field is read through AdHoc's getters, so a null argument throws NullPointerException.
     */
    public AdHocInfo(AdHoc adHoc) {
        this.meterId = adHoc.getMeterId();
        this.workerId = adHoc.getWorkerId();
        this.meterSerialNum = adHoc.getMeterSerialNum();
        this.jobMethodObservations = adHoc.getJobMethodObservations();
        this.siteName = adHoc.getSiteName();
        this.organisationName = adHoc.getOrganisationName();
        this.macAddress = adHoc.getMacAddress();
        this.limpetId = adHoc.getLimpetId();
        this.latitude = adHoc.getLatitude();
        this.longitude = adHoc.getLongitude();
        this.isRotated = adHoc.getIsRotated();
        this.clientLocationAccessDetails = adHoc.getClientLocationAccessDetails();
    }

    @Override
    public int getItemType() {
        // Type 2 separates this child row from AdHoc's type 1.
        return 2;
    }
}
