/*
 * Derives boot time in epoch seconds: wall clock minus elapsed realtime.
 */
package com.raldanex.jniutils;

import android.os.SystemClock;

public class TimeUtils
{
    public static long GetBootTime()
    {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }
}
