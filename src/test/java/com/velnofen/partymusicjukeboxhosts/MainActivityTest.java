/*
 * Robolectric tests that build the activity, send Spotify playback broadcasts and step the main
 * looper's clock. They then read the last JavaScript the WebView evaluated to see which page
 * function ran, if any. The static flags are reset before each test because they survive from one
 * test to the next.
 */
package com.velnofen.partymusicjukeboxhosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app, sends Spotify's broadcasts and presses the notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    Application app;

    @Before
    public void start() {
        MainActivity.isCrossFading = false;
        MainActivity.isPaused = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idling the main looper delivers the broadcast to the registered receiver before the caller
     * asserts anything.
     */
    void spotify(boolean playing, int position, long duration) {
        app.sendBroadcast(new Intent(SpotifyReceiver.BroadcastTypes.PLAYBACK_STATE_CHANGED)
                .putExtra("playing", playing).putExtra("playbackPosition", position).putExtra("duration", duration));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the switch's animation finish before the clock is read.
    void crossfadeOn() {
        // Turns the switch on, which sets isCrossFading through its listener; a second click in
        // the same test would turn it off again.
        activity.findViewById(R.id.crossfade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused looper clock forward, running every task that falls due within that time.
     */
    void after(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Null until some page function has run; later calls overwrite earlier ones, so only the last
     * is seen.
     */
    String pageRan() {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastEvaluatedJavascript();
    }

    @Test
    public void startOpensThePageListensToSpotifyAndStartsTheNotification() {
        assertEquals(activity.getString(R.string.host_url),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(SpotifyReceiver.BroadcastTypes.PLAYBACK_STATE_CHANGED)).size());
        assertEquals(MyNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The step must appear exactly 179000 ms after the second broadcast for the same track and not
     * 1 ms sooner.
     */
    @Test
    public void crossfadeRunsTheQueueStepTwentySecondsBeforeTheEndOncePerTrack() {
        crossfadeOn();
        spotify(true, 1000, 200000);
        after(1000);
        spotify(true, 2000, 200000);
        after(178999);
        assertNull(pageRan());
        after(1);
        assertEquals("connectToQueue()", pageRan());
    }

    /**
     * The first track plays with crossfade off; the second is only 45000 ms long; 300000 ms pass
     * without any call.
     */
    @Test
    public void noQueueStepWithoutCrossfadeOrForAShortTrack() {
        spotify(true, 0, 200000);
        crossfadeOn();
        spotify(true, 0, 45000);
        after(300000);
        assertNull(pageRan());
    }

    /**
     * A stop at position 0 fetches songs at once and connects the next one 1000 ms later; no queue
     * step follows.
     */
    @Test
    public void trackEndFetchesAndConnectsTheNextSongAndDropsTheQueueStep() {
        crossfadeOn();
        spotify(true, 0, 200000);
        spotify(false, 0, 200000);
        assertEquals("getNewSongs()", pageRan());
        after(1000);
        assertEquals("connectToNext()", pageRan());
        after(300000);
        assertEquals("connectToNext()", pageRan());
    }

    /**
     * Resuming at 100000 of 200000 ms puts the end 100000 ms away, so the step is due 80000 ms
     * later, 20000 ms before the end.
     */
    @Test
    public void pauseStateFollowsPlaying() {
        crossfadeOn();
        spotify(true, 0, 200000);
        after(100000);
        spotify(false, 100000, 200000);
        assertTrue(MainActivity.isPaused);
        after(300000);
        assertNull(pageRan());
        spotify(true, 100000, 200000);
        assertFalse(MainActivity.isPaused);
        after(80000);
        assertEquals("connectToQueue()", pageRan());
    }

    /**
     * Each button's saved intent is fed back into onStartCommand in order, with start ids 1 to 3.
     */
    @Test
    public void notificationButtonsRunThePagesPlayerFunctions() {
        MyNotification service = Robolectric.buildService(MyNotification.class).create().get();
        assertEquals(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        Notification.Action[] buttons = shadowOf(service).getLastForegroundNotification().actions;
        String[] ran = {"pPrev()", "pPause()", "nNext()"};
        assertEquals(ran.length, buttons.length);
        for (int i = 0; i < ran.length; i++) {
            service.onStartCommand(shadowOf(buttons[i].actionIntent).getSavedIntent(), 0, i + 1);
            assertEquals(ran[i], pageRan());
        }
    }

    /**
     * A restart with no intent still returns START_STICKY and runs no page function.
     */
    @Test
    public void stickyRestartWithNoIntentRunsNothing() {
        MyNotification service = Robolectric.buildService(MyNotification.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertNull(pageRan());
    }
}
