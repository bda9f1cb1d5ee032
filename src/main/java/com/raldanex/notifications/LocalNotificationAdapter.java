/*
 * Schedules local notifications with AlarmManager. Each request wraps title, text and ticker in a
 * broadcast Intent for remBroadcastReceiver, using a rotating request code from 0 to 9. Because
 * slots are reused after ten calls and FLAG_UPDATE_CURRENT is set, an eleventh notification
 * replaces the first one still pending.
 */
package com.raldanex.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

// Note! should be called init before any other methods.
public class LocalNotificationAdapter {
	private static LocalNotificationAdapter instance = new LocalNotificationAdapter();
	private Activity _activity;
	private int intentId = 0;
	private final int maxNotificationsAmount = 10;

	public static LocalNotificationAdapter getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		_activity = activity;
	}
	
	public void cancelShceduledNotifications() {
		AlarmManager alarmManager = (AlarmManager) _activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Cancels by rebuilding the same Intent for every possible request code, since
		// PendingIntents match on request code and Intent, not on extras.
		for (int id = 0; id < maxNotificationsAmount; id++) {
			final Intent intent = new Intent(_activity, remBroadcastReceiver.class);			
			final PendingIntent pen = PendingIntent.getBroadcast(_activity.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pen);
		}
	}

	public void createScheduledNotification(String title, String text, String ticker, int timeIntervalInSeconds) {

		if (timeIntervalInSeconds < 0)
			timeIntervalInSeconds = 0;
		
		long time = System.currentTimeMillis();
		// E.g. 90 seconds gives now plus 90000 ms; the long literal keeps the product from
		// overflowing int.
		time += timeIntervalInSeconds*1000L;

		final AlarmManager am = (AlarmManager) _activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		final int ids = intentId;
		intentId++;
		if (intentId == maxNotificationsAmount)
			intentId = 0; // only few, otherwise overlap

		final Intent intent = new Intent(_activity, remBroadcastReceiver.class);
		intent.putExtra("notify.title", title);
		intent.putExtra("notify.text", text);
		intent.putExtra("notify.ticker", ticker);
		
		final PendingIntent pen = PendingIntent.getBroadcast(_activity.getApplicationContext(), ids, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time and does not wake the device when it fires.
		am.set(AlarmManager.RTC, time, pen);
	}

}
