/*
 * Holds one ad hoc site as a database row: its name and the email of the owning user. Together the
 * two fields form the table key used by AdhocSiteRow_Table.
 */
package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.model.AdhocSite;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: Database model for the AdhocSite model
 */
public class AdhocSiteRow extends BaseModel {
    private String name;

    private String userOwnerEmail;

    public AdhocSiteRow() {
    }

    /**
     * Copies only the site's name; the owner comes from the caller, so one site can be saved under
     * different users.
     */
    public AdhocSiteRow(final AdhocSite site, String userOwnerEmail) {
        this.name = site.getName();
        this.userOwnerEmail = userOwnerEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }
}
