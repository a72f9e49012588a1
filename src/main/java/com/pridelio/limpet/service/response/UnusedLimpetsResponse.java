/*
 * Wraps the list Gson reads from the "limpets" key. The getter and setter hand over the list
 * reference itself, and the list is null when the key is missing.
 */
package com.pridelio.limpet.service.response;

import com.pridelio.limpet.service.model.Limpet;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnusedLimpetsResponse {

    @Expose
    @SerializedName("limpets")
    private List<Limpet> limpets = null;

    public UnusedLimpetsResponse(List<Limpet> limpets) {
        this.limpets = limpets;
    }

    public List<Limpet> getLimpets() {
        return limpets;
    }

    public void setLimpets(List<Limpet> limpets) {
        this.limpets = limpets;
    }

}
