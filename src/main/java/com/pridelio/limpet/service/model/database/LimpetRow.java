package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.model.Limpet;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A stored unused limpet, tagged with the email of the user it was listed for. LimpetRow_Table
 * reads id, clientId and macAddress directly.
 */
public class LimpetRow extends BaseModel {

    int id;

    String clientId;

    /**
     * Together with userOwnerEmail, the key of the row.
     */
    String macAddress;

    private String userOwnerEmail;

    /**
     * LimpetRow_Table.newInstance needs this constructor before loadFromCursor fills the row.
     */
    public LimpetRow() {
    }

    public LimpetRow(Limpet limpet, String userOwnerEmail) {
        this.id = limpet.getId();
        this.clientId = limpet.getClientId();
        this.macAddress = limpet.getMacAddress();
        this.userOwnerEmail = userOwnerEmail;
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

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }
}
