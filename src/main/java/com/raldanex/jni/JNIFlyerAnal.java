/*
 * Declares two static event-logging entry points, one with a parameter string, whose bodies take
 * no action.
 */
package com.raldanex.jni;

public class JNIFlyerAnal {
    public static void logFlyerEvent(String event) {
	}

    public static void logFlyerEvent(String event, String params) {
    }
}
