package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flurry SDK's agent: keeps the session and, while logging and event logging are
 * on, logs each event of the session with its parameters through android.util.Log.
 */
public final class FlurryAgent {
    private static boolean logEnabled, logEvents;
    private static int logLevel = Log.INFO;
    private static String sessionKey;

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void setLogLevel(int level) { logLevel = level; }

    public static void setLogEvents(boolean enabled) { logEvents = enabled; }

    public static void onStartSession(Context context, String apiKey) { sessionKey = apiKey; }

    public static void onEndSession(Context context) { sessionKey = null; }

    public static void logEvent(String name) { logEvent(name, Map.of()); }

    public static void logEvent(String name, Map<String, String> params) {
        if (logEnabled && logEvents && sessionKey != null)
            Log.println(logLevel, "FlurryAgent", name + " " + new TreeMap<>(params));
    }
}
