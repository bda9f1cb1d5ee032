/*
 * Checks local notifications, push messages and the boot counter on a started activity. A local
 * notification is scheduled as an AlarmManager alarm; the test fires the alarm's PendingIntent and
 * idles the main looper, after which notification 100 is shown. push() sends a GCM RECEIVE
 * broadcast, takes the service the receiver started and runs its onHandleIntent directly, then
 * returns the notification under gcmIntentService.NOTIFICATION_ID, or null when none was posted.
 */
package com.raldanex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.raldanex.jni.JNIUtils;
import com.raldanex.jniutils.OnBootReceiver;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final AppActivity app = Device.start();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Throws a NullPointerException when the extra is missing, so it suits only notifications
     * expected to carry the key.
     */
    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void localNotificationIsScheduledShownAndCleared() throws Exception {
        long now = System.currentTimeMillis();
        JNIUtils.scheduleNotification("Come back", "Ticker", 60);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A 60 second delay puts the alarm 60000 ms after now, with a second allowed for the time
        // the call takes.
        assertEquals(now + 60000, alarm.triggerAtTime, 1000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getNotification(100);
        // The title is the app name; the first argument becomes the text and the second the
        // ticker.
        assertEquals(app.getString(R.string.app_name), text(shown, Notification.EXTRA_TITLE));
        assertEquals("Come back", text(shown, Notification.EXTRA_TEXT));
        assertEquals("Ticker", shown.tickerText.toString());

        // Clearing removes both the shown notification and the pending alarm.
        JNIUtils.clearNotification();
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void startRegistersForPush() throws Exception {
        // The push token arrives in the background, so this polls up to 250 times, 20 ms apart
        // (five seconds), before checking that the token starts with the package name and a colon.
        for (int i = 0; i < 250 && JNIUtils.getPushToken().isEmpty(); i++) Thread.sleep(20);
        assertTrue(JNIUtils.getPushToken().startsWith(app.getPackageName() + ":"));
    }

    private Notification push(String type, String title, String important) {
        // Earlier notifications and started services are cleared so that the service taken below,
        // and the notification returned, belong to this message alone.
        manager.cancelAll();
        shadowOf(app.getApplication()).clearStartedServices();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message_type", type).putExtra("title", title).putExtra("message", "Open now")
                .putExtra("data", "gift").putExtra("important", important);
        app.sendOrderedBroadcast(message, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app.getApplication()).getNextStartedService();
        // onHandleIntent is called directly with the started intent, so its work is done before
        // the notification is read.
        Robolectric.buildService(gcmIntentService.class, started).create().get().onHandleIntent(started);
        return notifications.getNotification(gcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void pushShowsNotificationWhenImportantOrInBackground() {
        assertNull(push(null, "Gift", null)); // Robolectric puts the app's process in the foreground
        // An important push is shown even in the foreground, and an empty title falls back to the
        // app name.
        assertEquals(app.getString(R.string.app_name), text(push(null, "", "true"), Notification.EXTRA_TITLE));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A cached process counts as background, so an ordinary push is now shown.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        Notification shown = push(null, "Gift", null);
        assertEquals("Gift", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Open now", text(shown, Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping opens AppActivity, marked with fromPushCustom and carrying the message's data as
        // fromPushData.
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromPushCustom", false));
        assertEquals("gift", open.getStringExtra("fromPushData"));
        // The local reminder also posts notification 100. The push notification's intent stays
        // live and the reminder's intent has no push mark, so the two are kept apart.
        new remBroadcastReceiver().onReceive(app, new Intent().putExtra("notify.text", "Come back"));
        assertFalse(shadowOf(shown.contentIntent).isCanceled());
        assertFalse(shadowOf(notifications.getNotification(100).contentIntent).getSavedIntent().hasExtra("fromPushCustom"));
        // A deleted-messages notice shows nothing, even when marked important.
        assertNull(push(GoogleCloudMessaging.MESSAGE_TYPE_DELETED, "Gift", "true"));
    }

    @Test
    public void bootsAreCounted() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only BOOT_COMPLETED counts: two boots give 2, and the screen-on intent sent straight to
        // the receiver adds nothing.
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(2, JNIUtils.getBootSessionId());
    }
}
