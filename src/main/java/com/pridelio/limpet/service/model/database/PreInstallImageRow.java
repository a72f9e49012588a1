/*
 * Holds one pre-install image record: an image path, the owning user's email and an integer work
 * id. PreInstallImageRow_Table uses all three fields together as the row key. The empty
 * constructor is what the adapter's newInstance calls before loadFromCursor fills the fields
 * through the setters.
 */
package com.pridelio.limpet.service.model.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PreInstallImageRow extends BaseModel {

    private String imagePath;

    private String userOwnerEmail;

    private int workId;

    public PreInstallImageRow(){

    }

    public PreInstallImageRow(String imagePath, String userOwnerEmail, int workId){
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
