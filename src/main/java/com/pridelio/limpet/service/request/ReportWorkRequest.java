package com.pridelio.limpet.service.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "report/work" call. time is the UTC text taken when the report was written.
 */
public class ReportWorkRequest {

    @Expose
    @SerializedName("work_id")
    private int workId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("worker_id")
    private int workerId;

    public ReportWorkRequest(int workId, String description, String time, int workerId) {
        this.workId = workId;
        this.description = description;
        this.time = time;
        this.workerId = workerId;
    }

    public int getWorkId() {
        return workId;
    }
}
