/*
 * Holds the login reply that Gson fills from the keys named by @SerializedName: user id, first
 * name, surname, token and an install permission kept as an int. Fields are read through getters,
 * and only the permission has a setter.
 */
package com.pridelio.limpet.service.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("can_install")
    private int canInstall;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_first_name")
    private String userFirstName;

    @SerializedName("user_surname")
    private String userSurname;

    @SerializedName("token")
    private String token;

    public LoginResponse() {
    }

    public LoginResponse(int userId, String userFirstName, String userSurname, String token, boolean isInstaller) {
        this.userId = userId;
        this.userFirstName = userFirstName;
        this.userSurname = userSurname;
        this.token = token;
        this.canInstall = isInstaller ? 1 : 0;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public String getToken() {
        return token;
    }

    /**
     * True only when canInstall is exactly 1. The constructor writes 1 or 0 from its boolean, but
     * setInstaller stores any int unchanged.
     */
    public boolean isInstaller() {
        if (canInstall == 1)
            return true;
        else return false;
    }

    public void setInstaller(int canInstaller) {
        this.canInstall = canInstaller;
    }

}
