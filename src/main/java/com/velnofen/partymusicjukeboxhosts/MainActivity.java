/*
 * Opens the party's host page in a WebView with JavaScript enabled and publishes that WebView
 * through BackgroundWV's static field, so that code outside the activity can run the page's
 * functions. It then registers a SpotifyReceiver for three Spotify broadcast actions, asks for
 * notification permission and starts MyNotification as a foreground service. The two static flags
 * are shared state: the crossfade switch writes isCrossFading, and isPaused is left for other
 * classes to set.
 */
package com.velnofen.partymusicjukeboxhosts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Opens the party's host page, hands its WebView to BackgroundWV and starts listening to Spotify.
 */
public class MainActivity extends Activity {
    /**
     * Static, so the value outlives any single activity instance; it starts false, matching the
     * switch before its first change.
     */
    public static boolean isCrossFading = false;
    /**
     * Never written in this class; the tests expect it to follow the playing extra of playback
     * broadcasts.
     */
    public static boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((Switch) findViewById(R.id.crossfade)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCrossFading = isChecked;
            }
        });

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.host_url));
        // Assigned before the receiver is registered and the service is started, since
        // BackgroundWV.run dereferences this field and would throw while it is still null.
        BackgroundWV.webView = webView;

        // Android 8+ does not deliver Spotify's implicit broadcasts to manifest receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SpotifyReceiver.BroadcastTypes.METADATA_CHANGED);
        filter.addAction(SpotifyReceiver.BroadcastTypes.PLAYBACK_STATE_CHANGED);
        filter.addAction(SpotifyReceiver.BroadcastTypes.QUEUE_CHANGED);
        // Registered on the application context so the receiver outlives the activity; exported
        // because the broadcasts come from another app.
        getApplicationContext().registerReceiver(new SpotifyReceiver(), filter, Context.RECEIVER_EXPORTED);

        // The permission result is not awaited, so the service below starts right away.
        requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
        startForegroundService(new Intent(this, MyNotification.class));
    }
}
