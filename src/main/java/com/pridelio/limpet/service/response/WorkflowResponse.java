/*
 * Bundles two lists that Gson reads from the "organisations" and "adhoc_readings" keys. Each list
 * is stored and returned as the same reference the caller supplied.
 */
package com.pridelio.limpet.service.response;

import com.pridelio.limpet.service.model.AdhocReading;
import com.pridelio.limpet.service.model.Organisation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkflowResponse {

    @Expose
    @SerializedName("organisations")
    private List<Organisation> organisations = null;

    @Expose
    @SerializedName("adhoc_readings")
    private List<AdhocReading> adhocReadings = null;

    /**
     * Because there is no no-argument constructor, Gson does not call this one when deserializing.
     * Either list is therefore null if its key is absent from the JSON.
     */
    public WorkflowResponse(List<Organisation> organisations, List<AdhocReading> adhocReadings) {
        this.organisations = organisations;
        this.adhocReadings = adhocReadings;
    }

    public List<Organisation> getOrganisations() {
        return organisations;
    }

    public void setOrganisations(List<Organisation> organisations) {
        this.organisations = organisations;
    }

    public List<AdhocReading> getAdhocReadings() {
        return adhocReadings;
    }

    public void setAdhocReadings(List<AdhocReading> adhocReadings) {
        this.adhocReadings = adhocReadings;
    }

}
