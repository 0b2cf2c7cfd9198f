// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging, needs Google Play services): the app's service base; no token arrives without Google's service.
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
