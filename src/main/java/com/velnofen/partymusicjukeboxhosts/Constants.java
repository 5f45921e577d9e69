/*
 * Holds the intent action strings, the foreground notification id and a permission name that the
 * app's components share. Each action string is the application id followed by an action suffix.
 */
package com.velnofen.partymusicjukeboxhosts;

public class Constants {
    public interface ACTION {
        public static String MAIN_ACTION = BuildConfig.APPLICATION_ID + ".action.main";
        public static String PREV_ACTION = BuildConfig.APPLICATION_ID + ".action.prev";
        public static String PLAY_ACTION = BuildConfig.APPLICATION_ID + ".action.play";
        public static String NEXT_ACTION = BuildConfig.APPLICATION_ID + ".action.next";
        public static String STARTFOREGROUND_ACTION = BuildConfig.APPLICATION_ID + ".action.startforeground";
        public static String STOPFOREGROUND_ACTION = BuildConfig.APPLICATION_ID + ".action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        /**
         * MyNotification passes this id to startForeground.
         */
        public static int FOREGROUND_SERVICE = 101;
    }

    public interface permissions {
        public static String SYSTEM_ALERT_WINDOW = android.Manifest.permission.SYSTEM_ALERT_WINDOW;
    }
}
