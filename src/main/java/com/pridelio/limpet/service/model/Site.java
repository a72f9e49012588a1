package com.pridelio.limpet.service.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Header row of the expandable work list: one site of an organisation with its works. The works
 * read from JSON are not sub-items until the list is built from them.
 */
public class Site extends AbstractExpandableItem<Work> implements MultiItemEntity {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("works")
    private List<Work> works;

    public Site(String name, List<Work> works) {
        this.name = name;
        this.works = works;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Work> getWorks() {
        return works;
    }

    /**
     * Type 0 marks site headers; Work uses 1 and WorkInfo 2.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 is the top of the expandable list, and the works sit beneath it.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
