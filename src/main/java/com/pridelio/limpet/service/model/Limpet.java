package com.pridelio.limpet.service.model;

import com.pridelio.limpet.service.model.database.LimpetRow;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A limpet not yet installed, as listed under the "limpets" key, or rebuilt from a stored
 * LimpetRow.
 */
public class Limpet {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("mac_address")
    private String macAddress;

    /**
     * The owner email of the row is not kept here.
     */
    public Limpet(LimpetRow limpetRow) {
        this.id = limpetRow.getId();
        this.clientId = limpetRow.getClientId();
        this.macAddress = limpetRow.getMacAddress();
    }

    public int getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
