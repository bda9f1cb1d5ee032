/*
 * Checks what AppActivity does on launch: the device id is read as the uuid, crash reporting is
 * set up in the files folder, and a splash view over the content stays until hidden. Also checks
 * that opening from a push, at creation or by a new intent, is reported to the native side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.raldanex.jni.JNIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Device;
import standin.Native;

/**
 * The start: run alone, this launches the game's activity with the device and native stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startInitialisesTheAdaptersAndHidesTheSplashWhenAsked() {
        AppActivity activity = Device.start();

        assertEquals(Device.ANDROID_ID, JNIUtils.getUuid());
        assertTrue(Native.calls.contains("JNIHockey.setUpBreakpad[" + activity.getFilesDir().getAbsolutePath() + "]"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is taken as the last child added to the content view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        JNIUtils.hideAndroidSplashScreen();
        // The hide is posted to the main thread, so the looper must run before the view reads
        // GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void openedFromAPushTellsTheNativeSide() {
        Intent custom = new Intent().putExtra("fromPushCustom", true).putExtra("fromPushData", "{\"gift\":5}");
        ActivityController<AppActivity> controller = Device.launch(custom, true);
        assertTrue(Native.calls.contains("JNIUtils.nativeOnRemoteNotificationPushedCustom[{\"gift\":5}]"));

        // A plain push mark on a later intent gives the report without data.
        controller.newIntent(new Intent().putExtra("fromPush", true));
        assertTrue(Native.calls.contains("JNIUtils.nativeOnRemoteNotificationPushed[]"));
    }
}
