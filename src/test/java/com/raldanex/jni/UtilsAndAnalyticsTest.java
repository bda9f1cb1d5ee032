/*
 * Checks the JNI utility and analytics calls on a freshly launched activity. Analytics results are
 * read back from the log lines written under the tags FlurryAgent, MobileAppTracker and
 * GoogleAnalytics. Network, browser, mail and device answers are set up or read through
 * Robolectric shadows. JUnit builds a new instance for each test, so the field initialisers launch
 * a new activity every time.
 */
package com.raldanex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class UtilsAndAnalyticsTest {
    /**
     * The controller is kept so tests can pause, stop and restart the activity and see how logging
     * follows its lifecycle.
     */
    private final ActivityController<AppActivity> game = Device.launch(null, true);
    private final AppActivity app = game.get();
    private static final String PARAMS = "{\"level\":\"3\",\"coins\":10}";

    /**
     * Joins every message logged under the tag, one per line; an empty string means nothing was
     * logged.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void flurryEventsAreLoggedWithStringParameters() {
        JNIFlurry.logFlurryEvent("start");
        JNIFlurry.logFlurryEvent("win", PARAMS);
        // Malformed parameters drop the event, and so does an event sent while the activity is
        // stopped. The expected log has only start, win and back, with {} where no parameters were
        // given.
        JNIFlurry.logFlurryEvent("bad", "{level");
        game.pause().stop();
        JNIFlurry.logFlurryEvent("away");
        game.restart().resume();
        JNIFlurry.logFlurryEvent("back");
        assertEquals("start {}\nwin {coins=10, level=3}\nback {}\n", logs("FlurryAgent"));
    }

    @Test
    public void matEventsAreMeasuredWithOneItemPerKey() {
        JNIMatAnal.logMatEvent("win", PARAMS);
        // endsWith is used because earlier lines under this tag are not checked. Each key becomes
        // one item holding its value followed by four empty fields.
        assertTrue(logs("MobileAppTracker").endsWith("\naction win [level[3, , , , ], coins[10, , , , ]]\n"));
    }

    @Test
    public void googleHitsAreSentOnceTheKeyIsGiven() {
        JNIGoogleAnal.logConcreteLogHit("event", "menu");
        // Until initializeGoogleTracker gives the tracker id, hits produce no log line.
        assertEquals("", logs("GoogleAnalytics"));
        JNIGoogleAnal.initializeGoogleTracker("UA-1-1");
        JNIGoogleAnal.logConcreteLogHit("event", "menu");
        assertTrue(logs("GoogleAnalytics").endsWith("\nUA-1-1 {&cd=menu, &t=event}\n"));
        game.pause().stop();
        assertTrue(logs("GoogleAnalytics").endsWith("\nstop AppActivity\n"));
    }

    /**
     * A negative type means no active network at all; any other type installs a connected
     * NetworkInfo of that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = AppActivity.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkTypeAndOnline() {
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", JNIUtils.getNetworkType());
        assertTrue(JNIUtils.isOnline());
        network(ConnectivityManager.TYPE_MOBILE);
        // Mobile data is reported as wwan, and no network as no, which also makes isOnline false.
        assertEquals("wwan", JNIUtils.getNetworkType());
        network(-1);
        assertEquals("no", JNIUtils.getNetworkType());
        assertFalse(JNIUtils.isOnline());
    }

    @Test
    public void urlsAndMailStartIntents() {
        JNIUtils.openUrl("example.com/a");
        assertEquals(Uri.parse("http://example.com/a"), shadowOf(app).getNextStartedActivity().getData());
        JNIUtils.openUrl("https://example.com");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com"), browser.getData());

        // The mail intent goes inside a chooser, with the address as the mailto URI's
        // scheme-specific part.
        JNIUtils.sendMail("me@example.com", "Hi", "Body");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("me@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceFacts() throws Exception {
        assertEquals(Device.ANDROID_ID, JNIUtils.getUuid());
        // firstInstallTime is in milliseconds and getInstallTime in whole seconds: 1500000000123
        // ms gives 1500000000, with the 123 ms dropped.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1500000000123L;
        assertEquals(1500000000, JNIUtils.getInstallTime());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // After the clock moves on an hour, the boot time must be the current time in seconds less
        // that hour, within one second.
        assertEquals(System.currentTimeMillis() / 1000 - 3600, JNIUtils.getBootTime(), 1);
        List<InetAddress> host = new ArrayList<>();
        for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) host.addAll(Collections.list(i.getInetAddresses()));
        // With loopback left out, host holds just the addresses an answer is compared with.
        host.removeIf(InetAddress::isLoopbackAddress);
        // v4 0 asks for an IPv6 address and 1 for IPv4. The answer must be empty exactly when the
        // host has no such address of that family, and otherwise must be one of the host's
        // addresses of that family.
        for (int v4 = 0; v4 < 2; v4++) {
            boolean four = v4 == 1;
            String ip = JNIUtils.getIPAddress(v4);
            assertEquals(host.stream().anyMatch(a -> a instanceof Inet4Address == four), !ip.isEmpty());
            assertTrue(ip.isEmpty() || host.contains(InetAddress.getByName(ip)) && InetAddress.getByName(ip) instanceof Inet4Address == four);
        }
    }
}
