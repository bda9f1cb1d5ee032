/*
 * Extends the Cocos2d-x activity. It puts a full-screen splash image over the content and starts
 * crash reporting and the service adapters once in onCreate. Push-notification extras in the
 * launching intent, or in any later one, are passed to native code. Lifecycle callbacks, saved
 * state and activity results are forwarded to the adapters that take them, with the billing
 * adapter told of destruction before the activity itself.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldanex.facebook.FacebookAdapter;
import com.raldanex.flurry.FlurryAdapter;
import com.raldanex.googleanal.GoogleAnalAdapter;
import com.raldanex.googleplay.GooglePlayAdapter;
import com.raldanex.inapp.PurchaseAdapter;
import com.raldanex.jni.JNIHockey;
import com.raldanex.jni.JNIUtils;
import com.raldanex.jniutils.GetDeviceId;
import com.raldanex.jniutils.SendMailAdapter;
import com.raldanex.matanal.MATAdapter;
import com.raldanex.notifications.LocalNotificationAdapter;
import com.raldanex.notifications.RemoteNotification;
import com.raldanex.vkontakte.VkontakteAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: sets every adapter going, shows the splash until native code hides it, and
 * hands the lifecycle on to the adapters.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * getInstance returns null until onCreate has run.
     */
    public static AppActivity _instance;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there.
     */
    public static Handler handlerWrapper;
    private ImageView _splash;

    public static AppActivity getInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        handlerWrapper = new Handler();

        _splash = new ImageView(this);
        _splash.setImageResource(R.drawable.splash);
        _splash.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView layers the splash over the existing content instead of replacing it; it
        // stays until hideSplashScreens hides it.
        addContentView(_splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        JNIHockey.setUpBreakpad(getFilesDir().getAbsolutePath());

        GetDeviceId.getInstance().init(this);
        SendMailAdapter.getInstance().init(this);
        LocalNotificationAdapter.getInstance().init(this);
        FacebookAdapter.getInstance().init(this, savedInstanceState);
        VkontakteAdapter.getInstance().init(this, savedInstanceState);
        GooglePlayAdapter.Init(this);
        GoogleAnalAdapter.getInstance().setupContex(this);
        // The advertiser id, conversion key and billing public key all come from string resources.
        MATAdapter.getInstance().init(getString(R.string.mat_advertiser_id), getString(R.string.mat_conversion_key), this);
        PurchaseAdapter.getInstance().init(this, getString(R.string.billing_public_key));
        RemoteNotification.Init(this);

        // The launching intent may come from a tapped notification, so it is checked here as well
        // as in onNewIntent.
        onPushIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        onPushIntent(intent);
    }

    /**
     * gcmIntentService opens the game with these extras when a push notification is tapped.
     */
    private void onPushIntent(Intent intent) {
        // The custom flag is checked first, so an intent carrying both flags makes only the custom
        // call, with its data.
        if (intent.getBooleanExtra("fromPushCustom", false)) {
            JNIUtils.nativeOnRemoteNotificationPushedCustom(intent.getStringExtra("fromPushData"));
        } else if (intent.getBooleanExtra("fromPush", false)) {
            JNIUtils.nativeOnRemoteNotificationPushed();
        }
    }

    public void hideSplashScreens() {
        // Posted to the UI thread because callers may be on another thread and views may only
        // change on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _splash.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FacebookAdapter.getInstance().onStart();
        GooglePlayAdapter.gplayInstance.onStart();
        FlurryAdapter.getInstance().init(getString(R.string.flurry_api_key), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookAdapter.getInstance().onResume();
        GooglePlayAdapter.gplayInstance.onResume();
        MATAdapter.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FacebookAdapter.getInstance().onStop();
        FlurryAdapter.getInstance().onStop();
        GoogleAnalAdapter.getInstance().onActivityStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FacebookAdapter.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Each result goes to every adapter in turn, whatever its request code.
        PurchaseAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayAdapter.gplayInstance.onActivityResult(requestCode, resultCode, data);
        VkontakteAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        PurchaseAdapter.getInstance().onDestroy();
        super.onDestroy();
    }
}
