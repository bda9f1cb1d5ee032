/*
 * Makes trackers that only log their hits, where Google Analytics sends them over the network.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Play services' Google Analytics: makes trackers that log the hits they send. */
public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();
    private final Logger logger = new Logger();

    public static GoogleAnalytics getInstance(Context context) { return instance; }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId, logger); }

    public Logger getLogger() { return logger; }

    public void reportActivityStart(Activity activity) {
        logger.log("start " + activity.getLocalClassName());
    }

    public void reportActivityStop(Activity activity) {
        logger.log("stop " + activity.getLocalClassName());
    }
}
