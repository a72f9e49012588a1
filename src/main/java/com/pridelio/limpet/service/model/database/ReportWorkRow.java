/*
 * A DBFlow model of five fields, each with a getter and setter. workId, description, time and
 * workerId carry the same values as a ReportWorkRequest, and userOwnerEmail ties the row to the
 * signed-in user who wrote the report.
 */
package com.pridelio.limpet.service.model.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A work report kept offline until it can be sent, one row per workId.
 */
public class ReportWorkRow extends BaseModel {

    /**
     * Email of the user the report belongs to; it is not part of the request body.
     */
    private String userOwnerEmail;

    private int workId;

    private String time;

    private String description;

    private int workerId;

    /**
     * ReportWorkRow_Table.newInstance needs this constructor and fills the fields through the
     * setters.
     */
    public ReportWorkRow() {
    }

    /**
     * The argument order differs from ReportWorkRequest, which takes workId, description, time,
     * workerId; time and description are both Strings, so swapping them still compiles.
     */
    public ReportWorkRow(String userOwnerEmail, int workId, String time, String description, int workerId) {
        this.userOwnerEmail = userOwnerEmail;
        this.workId = workId;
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

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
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
