package com.facebook;

/**
 * Stand-in for the Facebook SDK's Settings: the stand-ins neither log nor reach a platform, so
 * these settings change nothing.
 */
public final class Settings {
    public static void setPlatformCompatibilityEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
