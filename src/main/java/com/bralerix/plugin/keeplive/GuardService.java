package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sticky service that keeps the process, and so the runtime receivers, alive in the background.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after the process is killed, with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }
}
