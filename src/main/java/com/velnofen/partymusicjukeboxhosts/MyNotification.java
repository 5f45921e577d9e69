/*
 * A foreground service that shows a player notification with previous, play/pause and next
 * buttons. Each button sends an intent back to this same service. onStartCommand checks which
 * extra the intent carries and forwards that command to BackgroundWV. onCreate builds the channel
 * and the notification before any command is handled, and START_STICKY keeps the service
 * restarting with the notification in place.
 */
package com.velnofen.partymusicjukeboxhosts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyNotification extends Service {
    /**
     * Guards serviceStarter so that the channel and the foreground notification are set up once
     * per service instance.
     */
    boolean started = false;
    @Override
    public void onCreate() {
        super.onCreate();

        if(started == false) {
            serviceStarter();
        }
        started = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("OnNewIntent", "Called1");
        // A fresh BackgroundWV is made for every command. prev and pause go through this instance,
        // while next is called statically.
        BackgroundWV bg = new BackgroundWV();
        // A restarted sticky service can receive a null intent, and in that case no button is
        // handled.
        if (intent != null) {
            // Only the first matching extra is acted on, checked in the order prev, pause, next.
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
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void serviceStarter() {
        // Android 8+ shows a notification only on a channel.
        NotificationChannel channel = new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);

        Intent mainIntent = new Intent(this, MainActivity.class).setAction(Constants.ACTION.MAIN_ACTION);
        Notification notification = new Notification.Builder(this, channel.getId())
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE))
                .addAction(button(android.R.drawable.ic_media_previous, R.string.prev, Constants.ACTION.PREV_ACTION, "prev"))
                .addAction(button(android.R.drawable.ic_media_pause, R.string.play_pause, Constants.ACTION.PLAY_ACTION, "pause"))
                .addAction(button(android.R.drawable.ic_media_next, R.string.next, Constants.ACTION.NEXT_ACTION, "next"))
                .build();
        // Makes this a foreground service tied to the notification, so the buttons stay visible
        // while it runs.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    // Distinct actions keep the PendingIntents apart: Android treats intents differing only in extras as one.
    private Notification.Action button(int icon, int label, String action, String extra) {
        Intent intent = new Intent(this, MyNotification.class).setAction(action).putExtra(extra, true);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(icon, getString(label), pendingIntent).build();
    }
}
