package com.google.android.gms.analytics;

import android.util.Log;

/** Stand-in for Google Analytics' logger: writes to android.util.Log at the level set. */
public class Logger {
    private int level = Log.INFO;

    public void setLogLevel(int level) { this.level = level; }

    void log(String message) { Log.println(level, "GoogleAnalytics", message); }

    /** Levels, as android.util.Log priorities. */
    public static final class LogLevel {
        public static final int VERBOSE = Log.VERBOSE;
    }
}
