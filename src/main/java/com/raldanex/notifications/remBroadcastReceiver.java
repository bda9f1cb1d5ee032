/*
 * Posts the local notification when an alarm set by LocalNotificationAdapter fires. It reads the
 * title, text and ticker extras, links the notification to AppActivity and posts it under id 100.
 * Between 21:00 and 10:59 local time, sound and vibration are turned off. Exceptions are caught
 * and dropped, so a failure here does not propagate out of the receiver.
 */
package com.raldanex.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.cocos2dx.cpp.AppActivity;

public class remBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Request code 100 keeps this intent apart from the push notification's (code 0).
			PendingIntent contentIntent = PendingIntent.getActivity(context, 100, new Intent(context, AppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Resources res = context.getResources();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// The small icon is looked up by name at runtime; if no "icon" drawable exists, the id
			// is 0.
			int iconId = res.getIdentifier("icon", "drawable", context.getPackageName());
			builder.setContentIntent(contentIntent).setSmallIcon(iconId)				
					.setTicker(intent.getStringExtra("notify.ticker")).setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentTitle(intent.getStringExtra("notify.title"))
					.setContentText(intent.getStringExtra("notify.text")).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

			
			Date currentTime = new Date(System.currentTimeMillis());
			Calendar date = GregorianCalendar.getInstance();
			date.setTime(currentTime);

			int notifyHour = date.get(Calendar.HOUR_OF_DAY);
			Log.d("AndroidLog", "LocalNotification fire hour:" + notifyHour);
			// HOUR_OF_DAY runs 0 to 23, so e.g. 22 or 7 silences the alert while 11 through 20
			// keep sound and vibration.
			if (notifyHour >= 21 || notifyHour <= 10) {
				// Night mode, no sound notification
				builder.setDefaults(0);					
			}
			Notification nf = builder.build();
			
			// The fixed id means each fired alarm replaces the previous local notification still
			// shown.
			nm.notify(100 , nf);
		} catch (Exception e) {
		}
	}

}
