package com.velnofen.partymusicjukeboxhosts;

import android.webkit.WebView;

/**
 * Holds the WebView in which MainActivity opened the party's host page, so the page's player
 * functions can still be run after the activity has left the screen.
 */
public class BackgroundWV {
    /**
     * Set only by MainActivity.onCreate; until then every call below throws a
     * NullPointerException.
     */
    static WebView webView;

    static void run(String function) {
        // Appends "()" to call the named page function; the result is discarded.
        webView.evaluateJavascript(function + "()", null);
    }

    public void connectToQueue() {
        run("connectToQueue");
    }

    public void connectToNext() {
        run("connectToNext");
    }

    public static void getNewSongs() {
        run("getNewSongs");
    }

    public void pPrev() {
        run("pPrev");
    }

    public void pPause() {
        run("pPause");
    }

    public static void nNext() {
        run("nNext");
    }
}
