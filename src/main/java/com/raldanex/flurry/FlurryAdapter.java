/*
 * Wraps Flurry Analytics event logging, and the session start and end for one activity, behind
 * static logging methods and a shared instance. init enables Flurry's debug logging, starts a
 * session for the given activity with the API key, and keeps that activity so onStop can end the
 * same session. The JSON overload turns a JSON object's fields into a string map and hands it to
 * the map overload.
 */
package com.raldanex.flurry;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FlurryAdapter {


	private Activity _activity;	
	
	private static FlurryAdapter instance = new FlurryAdapter();

	
	public static FlurryAdapter  getInstance()
	{
		return instance;
	}
	
	static public void logFlurryEvent(String eventName )
	{
		FlurryAgent.logEvent(eventName);
	}
	



	/**
	 * When parsing fails, the error is logged and no event is sent. Each field value is read with
	 * getString, so {"level":3} gives the pair level to "3"; a field whose value can't be read
	 * that way is left out of the map.
	 */
	static public void logFlurryEvent(String eventName, String jsonParams  )
	{
		JSONObject obj = null;
		try {
			obj = (JSONObject) new JSONTokener(jsonParams).nextValue();
		} catch (JSONException e) {
			Log.e("Flurry","During json parsing exeption:" + e.getMessage());
		}
		
		if( obj == null )
			return;
		
		 Map<String,String> eventParams = new HashMap<String,String>();
		
		  
	    for( Iterator<String> it = obj.keys(); it.hasNext();)
	    {
	    	String key = it.next();
	    	String value = null;
			try {
				value = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	if( value != null)
	    	{
	    		eventParams.put(key, value);
	    	}
	    	
	    }
	    logFlurryEvent(eventName, eventParams);
	    
	}	
	
	static public void logFlurryEvent(String eventName, Map eventMap  )
	{	
	   FlurryAgent.logEvent(eventName, eventMap);
	}
	
	static boolean _isInited = false;
	/**
	 * Stores the activity before starting the session, because onStop ends the session for that
	 * stored activity.
	 */
	public void init(String apiKey, Activity act )
	{
		if( _isInited )
		{
			Log.e("Flurry", "Already inited");
		}
		
		try
	    {
			_activity = act;
			
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogLevel(Log.DEBUG);
		    FlurryAgent.setLogEvents(true); 
		    FlurryAgent.onStartSession(act, apiKey);
		    _isInited = true;
		    Log.e("Flurry", "Inited succesfull");
	    }
	    catch(Exception exc)
	    {
	        Log.e("Flurry", "Error onStartSession: "+exc.getMessage() );
	    }
		
	}
	
	
	public void	onStop()
	{		
        FlurryAgent.onEndSession(_activity);
    }
}
