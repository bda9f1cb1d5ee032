/*
 * Sends Google Analytics hits through one shared tracker, which is created only after both an
 * activity and a tracking ID have been given. setupKey and setupContex each store their value and
 * call initAdapter, so whichever runs second creates the tracker, turns on verbose logging and
 * reports the activity start; either order works. The static _isInited flag makes any later
 * initAdapter call log and return. ConreteLogHit builds a hit from a type and a data string and
 * sends it only when the tracker exists, so hits logged before initialization are dropped.
 */
package com.raldanex.googleanal;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalAdapter {
	

    /**
     * Static, so the tracker created by the first initialization is shared by every instance.
     */
    static Tracker trackerInstance = null;
    
       
  	private Activity _activity;
    private String _secretKey;
    
    
    public void	onActivityStart()
	{
	}
	
	
	public void	onActivityStop()
	{		
		// Reports the stop to the GoogleAnalytics instance that initAdapter told of the start, and
		// needs setupContex to have run first.
		GoogleAnalytics.getInstance(_activity).reportActivityStop(_activity);
	}	
    

	public void  ConreteLogHit(String logType, String logData)
	{ 
		
		Log.d("AndroidLog", "GoogleAdapter ConreteLogHit ( "+logType+" : " +  logData + " )" );
		
		 // The keys are Measurement Protocol parameters: "&t" is the hit type and "&cd" the screen
		 // name.
		 Map<String, String> fields = new HashMap<String, String>();
		 fields.put("&t", logType);
		 fields.put("&cd", logData);
		 
		 if( trackerInstance != null)
			 trackerInstance.send(fields);
	}
	
	static boolean _isInited = false;
	
	
	private static GoogleAnalAdapter instance = new GoogleAnalAdapter();
	
	public static GoogleAnalAdapter  getInstance()
	{
		return instance;
	}
	
	
	public GoogleAnalAdapter()
	{
		_activity = null;
		// An empty key means no key has been set yet; initAdapter checks its length before
		// creating the tracker.
		_secretKey = "";
	}
	
	
	
	
	public void initAdapter()
	{
		if( _isInited )
		{
			Log.e("AndroidLog", "GoogleAdapter Already inited");
			return;
		}
		
		if( _activity == null || _secretKey.length()  == 0)
		{
			Log.e("AndroidLog", "GoogleAdapter not enought info");
			return;			
		}
			
		
		_isInited = true;
		trackerInstance = GoogleAnalytics.getInstance(_activity).newTracker(_secretKey);	
		
		GoogleAnalytics.getInstance(_activity).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		
		GoogleAnalytics.getInstance(_activity).reportActivityStart(_activity);
		
		
		
	    Log.d("AndroidLog", "GoogleAdapter Inited succesfull");
		onActivityStart();
	}	
	
	
	    
    
    public void setupKey( String googleApiKey)
    {
    	Log.d("AndroidLog", "GoogleAdapter setupKey : " + googleApiKey );
    	 
    	_secretKey = googleApiKey;
    	initAdapter();
    }
    
    public void setupContex( Activity act )
    {
    	_activity = act;
    	initAdapter();
    }
	
}
