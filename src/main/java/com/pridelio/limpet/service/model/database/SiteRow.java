/*
 * A row holding a site name together with the email of the user who owns it; it is built from a
 * Site or filled through setters.
 */
package com.pridelio.limpet.service.model.database;

import com.pridelio.limpet.service.model.Site;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class SiteRow extends BaseModel {
    private String name;
    private String userOwnerEmail;

    public SiteRow() {
    }

    /**
     * Copies only the site's name; the owner email comes from the caller.
     */
    public SiteRow(Site site, String userOwnerEmail) {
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
