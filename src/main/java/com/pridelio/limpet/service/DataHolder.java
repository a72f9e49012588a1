/*
 * Holds in-memory state shared between screens of the install and read flow: device info, limpet
 * data, the current work, a back counter, the work's limpet MAC and id, organisation locations and
 * a pre-install image with its path. Screens reach it through getInstance, which creates one
 * instance lazily and keeps it for the process. Nothing here is saved to storage, so the state
 * lasts only as long as the process.
 */
package com.pridelio.limpet.service;

import android.graphics.Bitmap;

import com.pridelio.limpet.entity.DeviceInfo;
import com.pridelio.limpet.service.location.OrganisationLocationDetails;
import com.pridelio.limpet.service.model.LimpetData;
import com.pridelio.limpet.service.model.Work;
import com.pridelio.limpet.service.model.WorkInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHolder {

    private static DataHolder instance;
    private static final String TAG = DataHolder.class.getSimpleName();

    private DeviceInfo deviceInfo;
    private LimpetData limpetData;
    /**
     * Null until one of the setWork overloads runs; initData does not touch it.
     */
    private Work work;

    /**
     * Only changed by increaseBackCount and resetBackCount; starts at 0.
     */
    private int backCount = 0;

    /**
     * The MAC and id start as empty strings, not null, and initData does not reset them.
     */
    private String workLimpetMacAddress = "";
    private String workLimpetId = "";
    private List<OrganisationLocationDetails> organisationLocationDetailsList;

    /**
     * The bitmap and path stay null until set and are not cleared by initData.
     */
    private Bitmap preInstallBitmap;
    private String preInstallImagePath;

    /**
     * Creates the instance on first call and returns the same one afterwards. The check has no
     * locking.
     */
    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    /**
     * Public, so direct construction gives a separate holder that getInstance never returns.
     */
    public DataHolder() {
        initData();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public LimpetData getLimpetData() {
        return limpetData;
    }

    public void setLimpetData(LimpetData limpetData) {
        this.limpetData = limpetData;
    }

    public void resetLimpetData() {
        this.limpetData = new LimpetData();
    }

    public void resetDeviceInfo() {
        this.deviceInfo = new DeviceInfo();
    }

    public Work getWork() {
        return work;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    /**
     * Wraps the given WorkInfo in a new Work, replacing any previous work.
     */
    public void setWork(WorkInfo workInfo) {
        this.work = new Work(workInfo);
    }

    /**
     * Replaces device info, limpet data and the location list with fresh objects. Work, back
     * count, limpet MAC and id, and the pre-install image keep their values.
     */
    public void initData() {
        deviceInfo = new DeviceInfo();
        limpetData = new LimpetData();
        organisationLocationDetailsList = new ArrayList<>();
    }

    public int getBackCount() {
        return backCount;
    }

    public void increaseBackCount() {
        this.backCount++;
    }

    public void resetBackCount(){
        this.backCount = 0;
    }

    public String getWorkLimpetMacAddress() {
        return workLimpetMacAddress;
    }

    public void setWorkLimpetMacAddress(String workLimpetMacAddress) {
        this.workLimpetMacAddress = workLimpetMacAddress;
    }

    public String getWorkLimpetId() {
        return workLimpetId;
    }

    public void setWorkLimpetId(String workLimpetId) {
        this.workLimpetId = workLimpetId;
    }

    public List<OrganisationLocationDetails> getOrganisationLocationDetailsList() {
        return organisationLocationDetailsList;
    }

    public void setOrganisationLocationDetailsList(List<OrganisationLocationDetails> organisationLocationDetailsList) {
        this.organisationLocationDetailsList = organisationLocationDetailsList;
    }

    public Bitmap getPreInstallBitmap() {
        return preInstallBitmap;
    }

    public void setPreInstallBitmap(Bitmap preInstallBitmap) {
        this.preInstallBitmap = preInstallBitmap;
    }

    public String getPreInstallImagePath() {
        return preInstallImagePath;
    }

    public void setPreInstallImagePath(String preInstallImagePath) {
        this.preInstallImagePath = preInstallImagePath;
    }
}
