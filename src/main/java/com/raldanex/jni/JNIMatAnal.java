/*
 * Forwards analytics event names from native code to the static MATAdapter methods, with or
 * without a parameter string, after logging the event name.
 */
package com.raldanex.jni;

import android.util.Log;

import com.raldanex.matanal.MATAdapter;

public class JNIMatAnal {
    public static void logMatEvent(String event) {
        Log.d("AndroidLog", ">>> JNIMatAnal:logMatEvent ( " + event + " )");
        MATAdapter.logMatEvent(event);
    }

    public static void logMatEvent(String event, String params) {
        Log.d("AndroidLog", ">>> JNIMatAnal:logMatEvent ( " + event + " )");
        MATAdapter.logMatEvent(event, params);
    }
}
