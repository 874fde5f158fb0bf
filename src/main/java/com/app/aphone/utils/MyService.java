/*
 * Background service that HomeScreenActivity starts on every onCreate; it holds no work of its own
 * and asks the system to restart it when killed.
 */
package com.app.aphone.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
