/*
 * Wraps the MobileAppTracker library behind a singleton. init configures the tracker with the
 * advertiser id, conversion key, referral sources, ANDROID_ID and telephony device id. The static
 * logMatEvent overloads and onResume then forward events and sessions to it. The tracker lives in
 * a static field, so init must have succeeded before any event or resume call. The JSON overload
 * turns each top-level key of an object into one event item and hands the list to the private
 * overload.
 */
package com.raldanex.matanal;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MATAdapter {

	/**
	 * Set only by init; every event and session call goes through it.
	 */
	private static MobileAppTracker mobileAppTracker = null;
	static boolean _isInited=false;
	
	private static MATAdapter instance = new MATAdapter();
	private Activity _activity;
	
	public static MATAdapter getInstance(){
    	return instance;
    }
	
	public static void logMatEvent(String sEventName)
	{
		Log.d("AndroidLog","MATAnal LogEvent (1): "+sEventName);
		mobileAppTracker.measureAction(sEventName);
	}	
	
	public static void logMatEvent(String sEventName, String jsonString)
	{				
		JSONObject jsonObject = null;
		final JSONTokener tk = new JSONTokener(jsonString);
        try
        {
            jsonObject = (JSONObject) tk.nextValue();            
        } catch (JSONException je)
        {
        	Log.e("AndroidLog","MATAnal ERROR During json parsing exeption:"+je.getMessage());
        }
                
        // If parsing failed, jsonObject stays null and no event is sent.
        if (jsonObject!=null)
        {
        	List<MATEventItem> matEventItemList = new ArrayList<MATEventItem>();
        	
        	Iterator<String> keys=jsonObject.keys();
        	while (keys.hasNext())
			{
        		String key=keys.next();
				String value = null;
				try
				{
					// getString turns non-string values into text, so {"level":3} yields the item
					// ("level","3"); the other item fields are empty strings.
					value = jsonObject.getString(key);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				if (value!=null)
				{
					MATEventItem matEventItem = new MATEventItem(key, value, "", "", "", "");
					matEventItemList.add(matEventItem);
				}				
			}
        	
        	logMatEvent(sEventName,matEventItemList);
        }		
	}	
	
	private static void logMatEvent(String sEventName, List<MATEventItem> matEventItemList)
	{		
		Log.d("AndroidLog","MATAnal LogEvent(2): "+sEventName);
		mobileAppTracker.measureAction(sEventName, matEventItemList);
	}
	
	public void init(String sAdvertiserId, String conversionKey, Activity activity)
	{
		// A second call is only logged; the setup below still runs and reapplies the tracker
		// settings.
		if (_isInited)
		{
			Log.e("AndroidLog","MATAdapter Already inited");
		}
		
		try {			
			_activity=activity;
			MobileAppTracker.init(_activity.getApplicationContext(), sAdvertiserId, conversionKey);
			mobileAppTracker = MobileAppTracker.getInstance();
			mobileAppTracker.setReferralSources(_activity);

			final String androidID = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);			
			mobileAppTracker.setAndroidId(androidID);
			
			final TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
		    final String deviceId = tm.getDeviceId();
		    mobileAppTracker.setDeviceId(deviceId);
			
			_isInited=true;			
			Log.d("AndroidLog","MATAdapter Inited succesfull");
		} catch (Exception e) {
			Log.e("AndroidLog", "MATAdapter Error onStartSession: " + e.getMessage());
		}
	}
	
	public void onResume()
	{
		// Reports a session to the tracker; like the logging calls, it depends on a successful
		// init.
		mobileAppTracker.measureSession();
	}
	
}
