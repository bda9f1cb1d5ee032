package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Google Analytics' tracker: sending a hit logs its tracking id and fields. */
public class Tracker {
    private final String trackingId;
    private final Logger logger;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    public void send(Map<String, String> hit) { logger.log(trackingId + " " + new TreeMap<>(hit)); }
}
