/*
 * Records one image path for a user email and work id as a DBFlow model. AdditionalImageRow_Table
 * uses all three fields as the composite primary key, so rows with the same triple are the same
 * row.
 */
package com.pridelio.limpet.service.model.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AdditionalImageRow extends BaseModel {

    private String imagePath;

    private String userOwnerEmail;

    /**
     * Part of the key, so changing it with setWorkId changes which row an update or delete
     * matches.
     */
    private int workId;

    public AdditionalImageRow() {}

    // The last argument is not used.
    public AdditionalImageRow(String imagePath, String userOwnerEmail, int workId, int extra) {
        this.imagePath = imagePath;
        this.userOwnerEmail = userOwnerEmail;
        this.workId = workId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUserOwnerEmail() {
        return userOwnerEmail;
    }

    public void setUserOwnerEmail(String userOwnerEmail) {
        this.userOwnerEmail = userOwnerEmail;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
}
