/*
 * A Gson model whose id, name and sites are filled from the matching JSON keys, while the
 * constructor and setters let code build an organisation by hand. The id stays null until setId is
 * called on an instance made with the constructor.
 */
package com.pridelio.limpet.service.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation from the "organisations" key of the workflow reply, holding its sites.
 */
public class Organisation {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("sites")
    @Expose
    private List<Site> sites = null;

    public Organisation(String name, List<Site> sites) {
        this.name = name;
        this.sites = sites;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Site> getSites() {
        return sites;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    /**
     * When sites is null, as for a reply without "sites" or a null constructor argument, a new
     * ArrayList is made first; otherwise the site is added to the list as given, so that list must
     * accept additions.
     */
    public void addSite(Site site) {
        if (sites == null) {
            sites = new ArrayList<>();
        }
        sites.add(site);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
