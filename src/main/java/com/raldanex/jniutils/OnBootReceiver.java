/*
 * Keeps a boot counter in the "boot_info" preferences: onReceive increments it on each
 * boot-completed broadcast and getBootSessionId reads it, returning 0 before the first recorded
 * boot.
 */
package com.raldanex.jniutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OnBootReceiver extends BroadcastReceiver
{
    private static final String PREFS_FILE_NAME = "boot_info";
    private static final String BOOT_SESSION_ID_PARAM_NAME = "b";
    private static final long defaultBootSessionId = 0; 
    
    public static long getBootSessionId(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return prefs.getLong(BOOT_SESSION_ID_PARAM_NAME, defaultBootSessionId);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action= intent.getAction();
        // Any other action delivered here is ignored, so only a completed boot advances the
        // counter.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action))
            return;
        
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        
        long bootSessionId=prefs.getLong(BOOT_SESSION_ID_PARAM_NAME,defaultBootSessionId) + 1;
        SharedPreferences.Editor ed=prefs.edit();
        ed.putLong(BOOT_SESSION_ID_PARAM_NAME, bootSessionId);        
        // commit writes synchronously, so the new count is stored before onReceive returns; e.g. a
        // stored 3 becomes 4.
        ed.commit();
    }
}
