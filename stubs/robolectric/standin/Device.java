package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for what a device gives the app and Robolectric does not: an ANDROID_ID, a signing
 * certificate for the package (VkontakteAdapter reads its fingerprint) and, as a Play device, the
 * Play services package and the Play Store's billing service behind its bind intent (PlayStore).
 * The start and the tests launch AppActivity through it.
 */
public final class Device {
    public static final String ANDROID_ID = "5f3c2a1b0e9d8c7a";
    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static PlayStore playStore;

    /**
     * Sets the device up, then creates, starts and resumes AppActivity with the intent (the
     * launcher's when null); a device that is no Play device has no Play services, and binding to
     * billing connects to nothing.
     */
    public static ActivityController<AppActivity> launch(Intent intent, boolean playDevice) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("device stand-in certificate".getBytes()) };
        if (playDevice) {
            PackageInfo playServices = new PackageInfo();
            playServices.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(playServices);
        }
        playStore = playDevice ? new PlayStore() : null;
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        Native.calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static AppActivity start() {
        return launch(null, true).get();
    }
}
