package com.oracle.cx.mobilesdk;

/**
 * ORAFirebaseInstanceIDService defines key values used to access shared preference while firebase
 * instance id is shared between the SDK and host application.
 */
public class ORAFirebaseInstanceIDService {
    /**
     * The host application must use these exact strings to share the instance id token.
     */
    public static final String SHARED_PREF = "com.oracle.infinity.analytics.test.SHARED_PREF";
    public static final String ID_TOKEN = "FIREBASE_INSTANCE_ID_TOKEN";

    private ORAFirebaseInstanceIDService() {

    }
}
