package com.pridelio.limpet.service.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The passcode a user set on this device, one row per email.
 */
public class UserPasscode extends BaseModel {

    private String email;

    private String passcode;

    /**
     * UserPasscode_Table.newInstance needs this constructor and fills the fields through the
     * setters.
     */
    public UserPasscode() {
    }

    public UserPasscode(String email, String passcode) {
        this.email = email;
        this.passcode = passcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }
}
