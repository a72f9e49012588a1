// Stand-in for Firebase Instance ID's InstanceIdResult: the push token of this app install.
package com.google.firebase.iid;

/**
 * The token the push service knows this install by.
 */
public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
