/*
 * Collects device, network, notification and push helpers that native code calls as static
 * methods. Most of them get a context through AppActivity.getInstance(), so that activity must
 * exist before they are used. Push state is held in two public static fields that getters read
 * back, and two native methods receive remote-notification events.
 */
package com.raldanex.jni;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldanex.jniutils.GetDeviceId;
import com.raldanex.jniutils.NetworkStateChecker;
import com.raldanex.jniutils.OnBootReceiver;
import com.raldanex.jniutils.SendMailAdapter;
import com.raldanex.jniutils.TimeUtils;
import com.raldanex.jniutils.UrlOpener;
import com.raldanex.notifications.LocalNotificationAdapter;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.R;

public class JNIUtils {
    /**
     * These stay empty and false until code outside this class assigns them; getPushToken and
     * isRemotePushStarted return them as they are.
     */
    public static String remotePushToken = "";
    public static boolean isRemotePushStarted = false;

    public static long getInstallTime() {
        // Starts at 0 and stays 0 if the package lookup fails, so 0 means the install time is
        // unknown.
        long installTime = 0;

        try {
            Context theCtx = AppActivity.getInstance().getApplicationContext();
            // firstInstallTime is in milliseconds, and dividing by 1000 truncates to whole
            // seconds, e.g. 1,500,000,000,999 ms becomes 1,500,000,000 s.
            installTime = theCtx.getPackageManager().getPackageInfo(theCtx.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installTime;
    }

    public static long getBootSessionId() {
        return OnBootReceiver.getBootSessionId(AppActivity.getInstance());
    }

    public static long getBootTime() {
        return TimeUtils.GetBootTime();
    }

    public static String getNetworkType() {
        // There are only three results. The result is "wifi" on Wi-Fi and "wwan" on a mobile
        // connection. It is "no" when there is no service, no active network or a network that is
        // not connected, and also for any other connection type such as Ethernet.
        String value = "no";
        ConnectivityManager connService = (ConnectivityManager) AppActivity
                .getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connService == null) {
            value = "no";

        } else {
            NetworkInfo networkInfo = connService.getActiveNetworkInfo();
            // A null NetworkInfo counts as not connected, which also guards the getType calls
            // below.
            boolean connected = networkInfo != null && networkInfo.isConnected();
            if (!connected) {
                value = "no";

            } else if (connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                value = "wifi";

            } else if (connected && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                value = "wwan";

            }

        }
        return value;
    }

    public static String getUuid() {
        // Calls getDeviceUuid twice, once for the log line and once for the return value.
        Log.d("AndroidLog", "DeviceId" + GetDeviceId.getInstance().getDeviceUuid());
        return GetDeviceId.getInstance().getDeviceUuid();
    }

    public static String getOsVersion() {
        // Reads the JVM system property, not the Android release from Build.VERSION.
        return System.getProperty("os.version");
    }

    public static String getDevice() {
        return android.os.Build.MODEL;
    }

    public static boolean isOnline() {
        return NetworkStateChecker.isOnline(AppActivity.getInstance());
    }

    public static void scheduleNotification(String title, String subtitle, int interval) {
        // The app name is the notification's title.
        String appName = AppActivity.getInstance().getResources().getString(R.string.app_name);
        LocalNotificationAdapter.getInstance().createScheduledNotification(appName, title, subtitle, interval);
    }

    public static void clearNotification() {
        NotificationManager m = (NotificationManager) AppActivity.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the posted notification with id 100, then asks the adapter to cancel its
        // scheduled notifications.
        m.cancel(100);

        LocalNotificationAdapter.getInstance().cancelShceduledNotifications();
    }

    public static void hideAndroidSplashScreen() {
        // Reads the static _instance field directly instead of calling getInstance().
        AppActivity._instance.hideSplashScreens();
    }

    public static void openUrl(String accountUrl) {
        UrlOpener.openUrl(accountUrl, AppActivity.getInstance());
    }

    public static void sendMail(final String mail,
                                final String subject,
                                final String text) {
        SendMailAdapter.getInstance().sendEmail(mail,
                subject,
                text);
    }

    public static boolean isRemotePushStarted() {
        return JNIUtils.isRemotePushStarted;
    }

    public static String getPushToken() {
        return remotePushToken;
    }

    public native static void nativeOnRemoteNotificationPushed();

    public native static void nativeOnRemoteNotificationPushedCustom(String string);

    @SuppressLint("DefaultLocale")
    public static String getIPAddress(int i) {
        // This is returned when no matching address is found or when any exception is thrown.
        String ip = "";
        try {
            String sAddr = "";
            // Any nonzero argument selects IPv4, and 0 selects IPv6.
            boolean isIPv4 = i != 0;
            Iterator<NetworkInterface> aInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (aInterfaces.hasNext()) {
                NetworkInterface iface = aInterfaces.next();
                Iterator<InetAddress> iiAddress = Collections.list(iface.getInetAddresses()).iterator();
                while (iiAddress.hasNext()) {
                    InetAddress iAddress = iiAddress.next();
                    // Loopback addresses are skipped on every interface, so a device with only
                    // loopback addresses gets the empty string.
                    if (iAddress.isLoopbackAddress()) continue;
                    // Upper-casing changes only the hex letters of IPv6 text; IPv4 dotted text
                    // stays the same.
                    sAddr = iAddress.getHostAddress().toUpperCase();
                    boolean isipv4 = InetAddressUtils.isIPv4Address(sAddr);
                    if (isIPv4) {
                        // The first non-loopback address of the requested family is returned, in
                        // the order the interfaces and their addresses are listed.
                        if (isipv4) return sAddr;
                    } else {
                        if (!isipv4) {
                            int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                            // For example FE80::1%WLAN0 becomes FE80::1, and an address without a
                            // % is returned whole.
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim);
                        }
                    }
                }

            }

        } catch (Exception ex) {
        } // eat exceptions
        return ip;
    }

    static
    int getIsJailBroken() {
        int value = 0;
        boolean isJailB = false;
        // A build signed with test keys has test-keys in its TAGS string; TAGS may be null, hence
        // the null check.
        String isTestKey = android.os.Build.TAGS;
        if (isTestKey != null && isTestKey.contains("test-keys")) {
            isJailB = true;
        }
        try {
            // File.exists can throw SecurityException, which is swallowed here so that the result
            // then rests on the tags check alone.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                isJailB = true;
            }
        } catch (Exception e) {
        }
        // Returns an int rather than a boolean: 1 if either check matched, otherwise 0.
        if (isJailB) {
            value = 1;
        }
        return value;
    }

}
