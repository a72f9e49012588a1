/*
 * Gson-mapped group holding an id, a name and a list of AdhocSite entries under the JSON key
 * "sites". The constructor leaves id unset, so it stays null until setId or deserialization fills
 * it.
 */
package com.pridelio.limpet.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdhocReading {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("sites")
    @Expose
    private List<AdhocSite> sites = null;

    public AdhocReading(String name, List<AdhocSite> sites) {
        this.name = name;
        this.sites = sites;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AdhocSite> getSites() {
        return sites;
    }

    public void setSites(List<AdhocSite> sites) {
        this.sites = sites;
    }

    /**
     * Creates the list on first use, so a reading built with null sites can still accept
     * additions.
     */
    public void addSite(AdhocSite adhocSite) {
        if (sites == null) {
            sites = new ArrayList<>();
        }
        sites.add(adhocSite);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
