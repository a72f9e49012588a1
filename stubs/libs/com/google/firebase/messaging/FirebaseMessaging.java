// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the push messaging switch. There is
// no push service here, so it only keeps the setting.
package com.google.firebase.messaging;

/**
 * One instance per process.
 */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Whether the push token is made at app start without being asked for.
     */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
