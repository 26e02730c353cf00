/*
 * Stand-in for Firebase Messaging (no served release fits support library 28):
 * the base of the app's messaging service. The push service hands it a token
 * through onNewToken; nothing binds to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
