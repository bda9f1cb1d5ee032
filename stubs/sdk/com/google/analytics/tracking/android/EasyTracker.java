package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for Google Analytics' EasyTracker: logs each activity stop it is told of. */
public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) { return instance; }

    public void activityStop(Activity activity) {
        Log.i("GoogleAnalytics", "stop " + activity.getLocalClassName());
    }
}
