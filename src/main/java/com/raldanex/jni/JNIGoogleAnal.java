/*
 * Lets native code set the tracker key and log category and action hits, both through the shared
 * GoogleAnalAdapter instance.
 */
package com.raldanex.jni;

import android.util.Log;

import com.raldanex.googleanal.GoogleAnalAdapter;

public class JNIGoogleAnal {
    public static void logConcreteLogHit(String category, String action) {
        Log.d("AndroidLog", ">>> JNIGoogleAnal:logGooglelEvent ( " + category + " : " + action + " )");
        GoogleAnalAdapter.getInstance().ConreteLogHit(category, action);
    }

    public static void initializeGoogleTracker(String key) {
        GoogleAnalAdapter.getInstance().setupKey(key);
    }
}
