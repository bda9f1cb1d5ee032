package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the MobileAppTracker SDK: the attribution service is not rebuilt; the tracker logs
 * each measured action with its items, and each session, through android.util.Log.
 */
public class MobileAppTracker {
    private static MobileAppTracker instance;
    private final String advertiserId;
    private String referrer, androidId, deviceId;

    private MobileAppTracker(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * The context and conversion key are ignored in this stub, unlike the SDK, whose init uses
     * them to set up tracking.
     */
    public static void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId);
    }

    public static MobileAppTracker getInstance() { return instance; }

    public void setReferralSources(Activity activity) { referrer = activity.getCallingPackage(); }

    public void setAndroidId(String id) { androidId = id; }

    public void setDeviceId(String id) { deviceId = id; }

    public void measureSession() {
        Log.i("MobileAppTracker", "session " + advertiserId + " " + androidId + " " + deviceId + " " + referrer);
    }

    public void measureAction(String name) { measureAction(name, List.of()); }

    public void measureAction(String name, List<MATEventItem> items) {
        Log.i("MobileAppTracker", "action " + name + " " + items);
    }
}
