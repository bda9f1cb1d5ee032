/*
 * Registers the device for Google Cloud Messaging pushes. Init reads the sender id from a string
 * resource through StringXOR.encodeLite. The constructor then stores the activity and starts a
 * background task. That task creates the GCM client if needed, registers with the sender id and
 * publishes the returned token to JNIUtils.remotePushToken. All state is static, so a later Init
 * replaces the activity and the instance.
 */
package com.raldanex.notifications;

import android.os.AsyncTask;
import android.util.Log;

import com.raldanex.jni.JNIUtils;
import com.raldanex.utils.StringXOR;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.cpp.AppActivity;

public class RemoteNotification {

	static GoogleCloudMessaging gcm;
	private static String platform = "gcm";
	static String SENDER_ID = "";
	static AppActivity mActivity;
	static String token;
	
    public static RemoteNotification remoteNotificationInstance = null;
    
    public RemoteNotification(AppActivity mActivity) {
        RemoteNotification.mActivity = mActivity;
        registerInBackground();        
    }
    
    public static void Init(AppActivity mActivity){
    	// SENDER_ID must be set before construction, because the constructor starts the background
    	// registration that reads it.
    	SENDER_ID = StringXOR.encodeLite(mActivity.getResources().getString(R.string.bfconfig_notificationProjectId));
		remoteNotificationInstance = new RemoteNotification(mActivity);
    }

	private static String md5(final String s) {
		String m = "";
		try {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			m = new java.math.BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return m;
	}		
	
	private void registerInBackground() {
		Log.v("AndroidLog", "SENDER_ID: " + SENDER_ID);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mActivity);
					}

					Log.v("AndroidLog", "SENDER_ID: " + SENDER_ID);
					token = gcm.register(SENDER_ID);
					Log.d("AndroidLog", "Device registered");
					JNIUtils.remotePushToken=token;
				} catch (IOException ex) {
					Log.v("AndroidLog", "push remote fail "+ex.getMessage());
				}
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				
			}

		}.execute(null, null, null);
	}    
	
	
}
