package com.peltatra.edelweiss.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service to handle notification registrationId
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * The returned token is not kept or sent anywhere by this method.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
    }
}
