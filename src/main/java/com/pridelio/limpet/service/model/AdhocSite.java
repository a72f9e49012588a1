package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Header row of the expandable ad hoc list: one site of an ad hoc reading with its AdHoc
 * meters. The meters read from JSON are not sub-items until the list is built from them.
 */
public class AdhocSite extends AbstractExpandableItem<AdHoc> implements MultiItemEntity {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("adhocs")
    private List<AdHoc> adHocs;

    public AdhocSite(String name, List<AdHoc> adHocs) {
        this.name = name;
        this.adHocs = adHocs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AdHoc> getAdHocs() {
        return adHocs;
    }

    /**
     * Type 0 marks site headers; AdHoc uses 1 and AdHocInfo 2.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 is the top of the expandable list, and the meters sit beneath it.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
