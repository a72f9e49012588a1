package com.pridelio.limpet.service.model;

import com.pridelio.limpet.service.response.LoginResponse;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user as stored locally, keyed by email. User_Table reads and writes the fields
 * directly, so they stay package-private and named after their columns.
 */
public class User extends BaseModel {

    int userId;

    String userFirstName;

    String userSurname;

    String token;

    String email;

    String password;

    /**
     * Null until a passcode is set or copied from an earlier row.
     */
    String passcode;

    boolean isInstaller;

    /**
     * User_Table.newInstance needs this constructor before loadFromCursor fills the fields.
     */
    public User() {
    }

    /**
     * Takes id, names, token and installer flag from the login reply; email and password are the
     * ones the user signed in with. The passcode stays null.
     */
    public User(LoginResponse loginResponse, String email, String password) {
        this.userId = loginResponse.getUserId();
        this.userFirstName = loginResponse.getUserFirstName();
        this.userSurname = loginResponse.getUserSurname();
        this.token = loginResponse.getToken();
        this.isInstaller = loginResponse.isInstaller();
        this.email = email;
        this.password = password;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public boolean isInstaller() {
        return isInstaller;
    }
}
