/*
 * Holds one defect report as plain fields: the reporting user's email, an integer limpet id, a
 * time kept as a String, a free-text description and an integer worker id. It extends DBFlow's
 * BaseModel. The empty constructor lets an instance be created first and filled through the
 * setters, while the five-argument constructor sets every field at once in the order email,
 * limpetId, time, description, workerId.
 */
package com.pridelio.limpet.service.model.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ReportDefectRow extends BaseModel {

    private String userOwnerEmail;

    private int limpetId;

    /**
     * Stored exactly as given, with no parsing or format check in this class.
     */
    private String time;

    private String description;

    private int workerId;

    public ReportDefectRow(){

    }

    public ReportDefectRow(String userOwnerEmail, int limpetId, String time, String description, int workerId){
        this.userOwnerEmail = userOwnerEmail;
        this.limpetId = limpetId;
        this.time = time;
        this.description = description;
        this.workerId = workerId;
    }

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }

    public int getLimpetId() {
        return limpetId;
    }

    public void setLimpetId(int limpetId) {
        this.limpetId = limpetId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }
}
