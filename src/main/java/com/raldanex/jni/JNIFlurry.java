/*
 * Forwards analytics event names from native code to the static FlurryAdapter methods, with or
 * without a parameter string, logging each event name at debug level first.
 */
package com.raldanex.jni;

import android.util.Log;

import com.raldanex.flurry.FlurryAdapter;

public class JNIFlurry {
    public static void logFlurryEvent(String event) {
        Log.d("AndroidLog", ">>> JNIFlurry:logFlurryEvent ( " + event + " )");
        FlurryAdapter.logFlurryEvent(event);
    }

    public static void logFlurryEvent(String event, String params) {
        Log.d("AndroidLog", ">>> JNIFlurry:logFlurryEvent ( " + event + " )");
        FlurryAdapter.logFlurryEvent(event, params);
    }
}
