package com.pridelio.limpet.service.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "login" call. guid is the device's push token, empty when none was obtained.
 */
public class LoginRequest {

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("guid")
    private String guid;

    public LoginRequest(String email, String password, String guid) {
        this.email = email;
        this.password = password;
        this.guid = guid;
    }
}
