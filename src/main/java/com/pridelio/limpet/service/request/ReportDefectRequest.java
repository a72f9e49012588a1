package com.pridelio.limpet.service.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "report/defect" call. time is the UTC text taken when the report was written.
 */
public class ReportDefectRequest {

    @Expose
    @SerializedName("limpet_id")
    private int limpetId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("worker_id")
    private int workerId;

    public ReportDefectRequest(int limpetId, String description, String time, int workerId) {
        this.limpetId = limpetId;
        this.description = description;
        this.time = time;
        this.workerId = workerId;
    }

    public int getLimpetId() {
        return limpetId;
    }
}
