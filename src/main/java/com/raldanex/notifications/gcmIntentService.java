/*
 * Turns a GCM data message into a status-bar notification. onHandleIntent, started by the wakeful
 * receiver, checks the message type, passes the extras of normal messages to sendNotification,
 * then releases the wake lock. sendNotification downloads an optional picture and avatar and picks
 * one of four styles from which images loaded. It posts under one fixed id, only when the app is
 * not in the foreground or the message is marked important.
 */
package com.raldanex.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class gcmIntentService extends IntentService {
	/**
	 * Every push notification uses this id, so a new message replaces the one still shown.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public gcmIntentService() {
		super("gcmIntentService");
	}
	
	private void sendNotification(Bundle extras) {
		
		Log.v("AndroidLog", "gcmIntentService:: sendNotification"+extras);
		
		String msg = extras.getString("message");
		Log.v("AndroidLog", "gcmIntentService:: msg "+msg);
		String sTitle = extras.getString("title");		
		Log.v("AndroidLog", "gcmIntentService:: title "+sTitle);
		String img = extras.getString("img");
		Log.v("AndroidLog", "gcmIntentService:: img "+img);
		String avat = extras.getString("image");
		Log.v("AndroidLog", "gcmIntentService:: avatar "+avat);
		String data = extras.getString("data");
		Log.v("AndroidLog", "gcmIntentService:: data "+data);
		// Only the exact string "true" marks a message important; a missing key counts as false.
		boolean important = (extras.getString("important")!=null?extras.getString("important").equals("true"):false);
		Log.v("AndroidLog", "gcmIntentService:: important "+important);
		
		String packagename = this.getApplicationContext().getPackageName();		
		String title = getResources().getString(R.string.app_name);
		Log.v("AndroidLog", "gcmIntentService:: packagename "+packagename);
		
		Bitmap loadedBitmap = null;
		try {
			// A missing img makes new URL throw MalformedURLException, an IOException, so
			// loadedBitmap stays null; downloads run on the service's worker thread.
			InputStream imgStream = (InputStream)new URL(img).getContent();
			loadedBitmap = BitmapFactory.decodeStream(imgStream);
			imgStream.close();
		} catch (IOException e) {
			Log.v("AndroidLog", "gcmIntentService:: ! loadedBitmap ");
		}		
		
		Bitmap loadedAvatar = null;
		try {
			InputStream avatStream = (InputStream)new URL(avat).getContent();
			loadedAvatar = BitmapFactory.decodeStream(avatStream);
			avatStream.close();
		} catch (IOException e) {
			Log.v("AndroidLog", "gcmIntentService:: ! loadedAvatar ");
		}		
		
		if (loadedAvatar!=null){
			final float scale = getResources().getDisplayMetrics().density;
			// Scales the avatar to 64 density-independent pixels, e.g. 128 px square at density
			// 2.0.
			int size = (int) (64 * scale);
			loadedAvatar = Bitmap.createScaledBitmap(loadedAvatar, size, size, true);			
		}
		
		Log.v("AndroidLog", "gcmIntentService:: images donwloaded done ");				
		
		try{
			// An empty title keeps the app name, and a missing one throws on length(), which the
			// catch turns into the same result.
			title = (sTitle.length()>0?sTitle:title);
		}catch (Exception e) {}
		
		Log.v("AndroidLog", "gcmIntentService:: sTitle "+title);						

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_status)
		.setContentTitle(title)
		.setTicker(msg)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setContentText(msg)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND);
		
		// Both images give a big picture with the avatar as expanded large icon; picture alone
		// gives a big picture; avatar alone adds a large icon over the BigText style set above;
		// neither reapplies BigText.
		if (loadedBitmap!=null && loadedAvatar!=null){
			mBuilder.setStyle(
		  			new NotificationCompat.BigPictureStyle()
		  			.bigPicture(loadedBitmap)
		  			.setSummaryText(msg).bigLargeIcon(loadedAvatar));
			Log.v("AndroidLog", "Received Push Style #1");
		}else				
		if (loadedBitmap!=null){
			mBuilder.setStyle(
		  			new NotificationCompat.BigPictureStyle()
		  			.bigPicture(loadedBitmap)
		  			.setSummaryText(msg));
			Log.v("AndroidLog", "Received Push Style #2");
		}else
		if (loadedAvatar!=null){			
			mBuilder.setLargeIcon(loadedAvatar);			
			Log.v("AndroidLog", "Received Push Style #3");
		}else{
			mBuilder.setStyle(
		  			new NotificationCompat.BigTextStyle()
		  			.bigText(msg));
			Log.v("AndroidLog", "Received Push Style #4");
		}
		
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();		  
		boolean isForegroundApp = false;
		// The app counts as foreground when any foreground-importance process has the package name
		// as its process name.
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				if (packagename.equals(info.processName)){					
					Log.d("AndroidLog", "Notification : app found in foreground process");
					isForegroundApp=true;					
				}					
			}
		}	
		
		// While the app is in the foreground, only important messages are posted.
		if (isForegroundApp==false||important){
			Intent notifyIntent = new Intent(this, AppActivity.class);
			try{
				// Non-empty data opens the activity with fromPushCustom and the data; empty data
				// adds nothing; missing data throws here, so only fromPush is added.
				if (data.length()>0){
					notifyIntent.putExtra("fromPushCustom", true);
					notifyIntent.putExtra("fromPushData", data);	
				}
			}catch (Exception e) {
				notifyIntent.putExtra("fromPush", true);
			}
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
			// become those of the latest message.
			PendingIntent intent = PendingIntent.getActivity(this, 0,notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(intent);
			
			Notification notification = mBuilder.build();			
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			Log.d("AndroidLog", "Notification : app found in foreground process or important");
		}
		
		Log.v("AndroidLog", "gcmIntentService:: finish");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("AndroidLog", "gcmIntentService::onHandleIntent");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		String messageType = gcm.getMessageType(intent);
		
		// Empty extras skip straight to releasing the wake lock; send-error and deleted types are
		// only logged.
		if (!extras.isEmpty())
		{
			Log.v("AndroidLog", "gcmIntentService:: ! extras.isEmpty");
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.v("AndroidLog", "gcmIntentService:: MESSAGE_TYPE_SEND_ERROR");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.v("AndroidLog", "gcmIntentService:: MESSAGE_TYPE_DELETED");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.v("AndroidLog", "gcmIntentService:: MESSAGE_TYPE_MESSAGE");
				try{
					// A failure while building the notification is swallowed, so the wake-lock
					// release below still runs.
					sendNotification(extras);
				}catch (Exception e) {}									
			}
		}
		// Releases the wake lock taken by startWakefulService in gcmBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}	

}
