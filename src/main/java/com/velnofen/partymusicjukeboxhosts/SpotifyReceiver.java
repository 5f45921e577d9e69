/*
 * Listens to Spotify's broadcasts and uses playback-state changes to decide when the app moves on
 * to its queue or to the next song. Each broadcast refreshes songDuration and derives
 * queueDuration, a point 20 seconds before the song ends. When playback starts near the beginning
 * of a song, queueHandler is armed to call connectToQueue. A stop at position zero fetches new
 * songs and connects to the next one. A pause cancels the pending queue step and a resume re-arms
 * it. The static isPaused and isCrossFading flags are shared with MainActivity.
 */
package com.velnofen.partymusicjukeboxhosts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

public class SpotifyReceiver extends BroadcastReceiver {
    /**
     * Raised while a trigger has just fired so that bursts of broadcasts don't schedule it again.
     * mHandler clears it after 6 s or 1 s.
     */
    public Boolean loopthrough = false;

    BackgroundWV bwv = new BackgroundWV();
    public PowerManager.WakeLock wakelock;
    Long songDuration = 0L;
    Long queueDuration = 0L;
    /**
     * Each handler is kept separate: clearing queueHandler cancels only queue steps and leaves the
     * loopthrough resets on mHandler in place.
     */
    final Handler mHandler = new Handler();
    final Handler queueHandler = new Handler();

    static final class BroadcastTypes {
        static final String SPOTIFY_PACKAGE = "com.spotify.music";
        static final String METADATA_CHANGED = SPOTIFY_PACKAGE + ".metadatachanged";
        static final String PLAYBACK_STATE_CHANGED = SPOTIFY_PACKAGE + ".playbackstatechanged";
        static final String QUEUE_CHANGED = SPOTIFY_PACKAGE + ".queuechanged";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long timeSentInMs = intent.getLongExtra("timeSent", 0L);

        String action = intent.getAction();
        boolean isPlaying = intent.getBooleanExtra("playing", false);
        int playbackPosition = intent.getIntExtra("playbackPosition", 0);
        // Defaults to 0 when the broadcast carries no duration.
        songDuration = intent.getLongExtra("duration", 0L);
        // Schedule the queue step 20 seconds before the current song ends
        if((queueDuration + 20000L) != songDuration) {
            // Example: a duration of 200000 ms gives 180000. A duration of 0 gives -20000, which
            // fails the later greater-than-25000 checks, so nothing is scheduled.
            queueDuration = songDuration - 20000L;

        }

        Log.d("SpotifyReceiver", Long.toString(songDuration));
        if(action.equals(BroadcastTypes.METADATA_CHANGED)) {

        }
        else if(action.equals(BroadcastTypes.PLAYBACK_STATE_CHANGED)) {
            // Fires only in the first 5 s of a playing song, when no trigger is active, when the
            // song is longer than 45 s and when cross-fading is on. The delay counts from now, so
            // at position 3000 of a 200000 ms song the step runs 17 s before the end.
            if (playbackPosition <= 5000 && isPlaying && !loopthrough && queueDuration > 25000L && MainActivity.isCrossFading) {
                loopthrough = true;
                // Drops any earlier queue step so that at most one stays pending.
                queueHandler.removeCallbacksAndMessages(null);
                queueHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Moves connectToQueue onto the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                bwv.connectToQueue();

                            }
                        });
                    }
                }, queueDuration);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loopthrough = false;
                    }
                }, 6000);
                Log.d("SpotifyReceiverMetaData", String.valueOf(queueDuration));
            } else {
                if(playbackPosition == 0 && !isPlaying && loopthrough == true) {

                }
                // Position zero while not playing is treated as the end of the song. New songs are
                // fetched, connectToNext runs 1 s later, and the pending queue step is cancelled.
                if (playbackPosition == 0 && !isPlaying) {
                    loopthrough = true;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BackgroundWV.getNewSongs();
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    bwv.connectToNext();
                                }
                            }, 1000);
                        }
                    });

                    queueHandler.removeCallbacksAndMessages(null);

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loopthrough = false;
                        }
                    }, 1000);

                    Log.d("SpotifyReceiver1", playbackPosition + " " + isPlaying);
                } else if (!isPlaying) {
                    // Marks the pause so that the next playing broadcast knows to re-arm the queue
                    // step.
                    MainActivity.isPaused = true;
                    // The queue step waits while paused; resuming sets it for the time left.
                    queueHandler.removeCallbacksAndMessages(null);
                } else if (isPlaying) {
                    // Re-arms only if the song was paused before this broadcast and the queue
                    // point is still ahead. Example: queueDuration 180000 and position 120000 give
                    // a delay of 60000 ms.
                    if (MainActivity.isPaused && MainActivity.isCrossFading && queueDuration > 25000L && playbackPosition < queueDuration) {
                        queueHandler.removeCallbacksAndMessages(null);
                        queueHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bwv.connectToQueue();
                            }
                        }, queueDuration - playbackPosition);
                    }
                    // Cleared on every playing broadcast that reaches this branch, whether or not
                    // a step was re-armed.
                    MainActivity.isPaused = false;
                }
            }

            Log.d("SpotifyReceiver", intent.getExtras().toString());
            Log.d("SpotifyReceiver", playbackPosition + " " + isPlaying);

        }
        else if(action.equals(BroadcastTypes.QUEUE_CHANGED)) {
        }

    }

}
