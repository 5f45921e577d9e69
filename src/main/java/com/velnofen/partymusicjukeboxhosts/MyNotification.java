package com.velnofen.partymusicjukeboxhosts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that turns prev, pause and next extras on a start intent into player calls.
 */
public class MyNotification extends Service {
    boolean started = false;
    @Override
    public void onCreate() {
        super.onCreate();

        // The flag is always false on a fresh instance, so serviceStarter runs once per created
        // service.
        if(started == false) {
            serviceStarter();
        }
        started = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("OnNewIntent", "Called1");
        BackgroundWV bg = new BackgroundWV();
        // With START_STICKY the system can restart the service with a null intent, so the extras
        // check is skipped then.
        if (intent != null) {
            if(intent.hasExtra("prev")) {
                bg.pPrev();
            }
            else if(intent.hasExtra("pause")) {
                bg.pPause();
            }
            else if(intent.hasExtra("next")) {
                BackgroundWV.nNext();
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void serviceStarter() {
    }
}
