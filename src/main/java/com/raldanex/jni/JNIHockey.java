/*
 * Declares one native method that takes a directory path for crash dumps.
 */
package com.raldanex.jni;

public class JNIHockey {
    public static native void setUpBreakpad(String newCrashDumpLocation);
}
