/*
 * Receives new push tokens from Firebase Cloud Messaging, saves each one under Constant.GCMID in
 * shared preferences and sends a local "registrationComplete" broadcast, so a screen waiting for
 * registration can go on.
 */
package com.normelor.jmioon.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Stores the push token and tells SplashActivity that registration is complete
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        new Preferences(getApplicationContext()).storeValue_inSharedPrefereces(Constant.GCMID, token);
        // The broadcast stays inside the app process; a receiver only hears it if it registered
        // for exactly this action string with the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
