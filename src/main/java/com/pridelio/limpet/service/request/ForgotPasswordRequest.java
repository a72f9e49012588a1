package com.pridelio.limpet.service.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "password/email" call: the address the reset link goes to.
 */
public class ForgotPasswordRequest {

    @Expose
    @SerializedName("email")
    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
