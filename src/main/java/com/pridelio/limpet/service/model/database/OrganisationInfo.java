package com.pridelio.limpet.service.model.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The id and name of an organisation, stored once per owner email, so that organisations rebuilt
 * from site and work rows get their ids back.
 */
public class OrganisationInfo extends BaseModel {

    private String id;

    private String name;

    private String userOwnerEmail;

    /**
     * OrganisationInfo_Table.newInstance needs this constructor and fills the fields through the
     * setters.
     */
    public OrganisationInfo() {
    }

    public OrganisationInfo(String id, String name, String userOwnerEmail) {
        this.id = id;
        this.name = name;
        this.userOwnerEmail = userOwnerEmail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
