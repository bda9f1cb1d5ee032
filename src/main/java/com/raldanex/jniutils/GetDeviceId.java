/*
 * Reads the platform's ANDROID_ID in init and caches it in a static field that getDeviceUuid
 * returns; until init has run with a Context, getDeviceUuid returns null.
 */
package com.raldanex.jniutils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class GetDeviceId {
    
    /** An identifier for this device. */
    protected static String uuid;
    
    protected static final String PREFS_FILE = "device_id.xml";
    
    protected static final String PREFS_DEVICE_ID = "device_id";    
    
    private static GetDeviceId instance = new GetDeviceId();
    
    public static GetDeviceId getInstance(){
    	return instance;
    }
    
    public String getDeviceUuid(){
    	return uuid;
    }
    
    public void init(Context context)
    {
    	// The id is stored statically, so every caller of getInstance sees the same value.
    	GetDeviceId.uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("AndroidLog", "DeviceID:"+GetDeviceId.uuid);
    }    

}
