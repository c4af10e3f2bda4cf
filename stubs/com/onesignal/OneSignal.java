/*
 * Stand-in for the OneSignal push notification SDK (com.onesignal:OneSignal 4.x). Its own
 * dependencies (firebase-messaging) don't resolve from the reachable registries, so this plain
 * stand-in only logs what the app asks of it; no notification is ever delivered.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        Log.d(TAG, "log level " + logCatLevel + ", visual " + visualLevel);
    }

    public static void initWithContext(Context context) {
        Log.d(TAG, "init for " + context.getPackageName());
    }

    public static void setAppId(String appId) {
        Log.d(TAG, "app id " + appId);
    }
}
