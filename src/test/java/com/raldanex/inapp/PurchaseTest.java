/*
 * Drives JNIInnApp's billing calls against the PlayStore service that Device binds, and checks
 * what reaches the native side through Native.calls. start launches the activity, settles until
 * the billing helper's setup is done, drops the calls recorded so far and adds two products. Each
 * test then makes its calls, settles where work runs off the main thread, and compares the
 * recorded calls as strings. The test itself gives a purchase screen's answer through
 * callOnActivityResult with request code 10001.
 */
package com.raldanex.inapp;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raldanex.jni.JNIInnApp;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import standin.Device;
import standin.Native;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static final String PURCHASE = "{\"productId\":\"coins\",\"purchaseToken\":\"tok-1\",\"developerPayload\":\"user-1\"}";
    static final String BAD_SIGNATURE = "c2lnbmVkIGJ5IG5vYm9keQ==";

    /** Lets the billing jobs run out: their answers come back to the main thread. */
    static void settle() throws InterruptedException {
        // Runs the main looper up to 500 times, 10 ms apart, and stops once the helper's mAsyncOp
        // is null, meaning no billing job is in flight. After about five seconds it returns
        // without error, so a stuck job shows up only as missing calls in the asserts that follow.
        IabHelper helper = PurchaseAdapter.getInstance()._marketHelper;
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (helper.mAsyncOp == null)
                return;
            Thread.sleep(10);
        }
    }

    static AppActivity start() throws Exception {
        AppActivity activity = Device.start();
        settle();
        Native.calls.clear();
        // Prices are in micros: 990000 is 0.99 USD times 1,000,000, and priceMicro must come back
        // as that same number in a string.
        Device.playStore.addProduct("coins", "$0.99", 990000, "USD", "Coins");
        Device.playStore.addProduct("gems", "4,99 €", 4990000, "EUR", "Gems");
        return activity;
    }

    @Test
    public void verifiesProductsList() throws Exception {
        start();
        // unknown was never added, so getSkuDetails leaves it out and the result lists only coins
        // and gems, in the order asked.
        JNIInnApp.startProductsListVerify("{\"items\":[\"coins\",\"gems\",\"unknown\"]}");
        settle();
        assertEquals(1, Native.calls.size());
        String call = Native.calls.get(0);
        String prefix = "JNIInnApp.nativeOnVerifyProductsListCompleted[";
        assertTrue(call, call.startsWith(prefix));
        // Arrays.toString wraps the single JSON argument in brackets, so cutting the prefix and
        // the last character leaves the JSON array itself.
        JSONArray list = new JSONArray(call.substring(prefix.length(), call.length() - 1));
        assertEquals(2, list.length());
        JSONObject coins = list.getJSONObject(0), gems = list.getJSONObject(1);
        assertEquals(asList("coins", "$0.99", "990000", "USD"), asList(coins.getString("productId"),
                coins.getString("price"), coins.getString("priceMicro"), coins.getString("currencyCode")));
        assertEquals(asList("gems", "4,99 €", "4990000", "EUR"), asList(gems.getString("productId"),
                gems.getString("price"), gems.getString("priceMicro"), gems.getString("currencyCode")));
    }

    @Test
    public void productsListFailsOnBadJsonOrNoService() throws Exception {
        start();
        JNIInnApp.startProductsListVerify("{\"items\":[\"coins\"");
        settle();
        assertEquals("JNIInnApp.nativeOnVerifyProductsListFailed[]", Native.calls.get(0));

        // Relaunching as a device without Play services leaves billing unbound, so verification
        // fails at once: the failure is there without settle, and it is the only call.
        Device.launch(null, false);
        Native.calls.clear();
        JNIInnApp.startProductsListVerify("{\"items\":[\"coins\"]}");
        assertEquals(asList("JNIInnApp.nativeOnVerifyProductsListFailed[]"), Native.calls);
    }

    @Test
    public void purchaseCancelledUnverifiedOrUnknownFails() throws Exception {
        // The first request opens the purchase screen with request code 10001. By the expected
        // list, the repeat made before that screen answers fails at once with its payload user-1,
        // while the later cancel and failures carry an empty second argument.
        ShadowActivity screen = shadowOf(start());
        JNIInnApp.makePurchase("coins", "user-1");
        assertEquals(10001, screen.getLastIntentSenderRequest().requestCode);
        JNIInnApp.makePurchase("coins", "user-1");
        screen.callOnActivityResult(10001, Activity.RESULT_CANCELED, null);

        JNIInnApp.makePurchase("coins", "user-1");
        // A successful response whose signature does not verify against the purchase data is
        // reported as failed, not completed.
        screen.callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", BAD_SIGNATURE));

        // PlayStore.getBuyIntent answers 4 for a SKU it does not know, which is reported as a
        // failure.
        JNIInnApp.makePurchase("unknown", "user-1");
        assertEquals(asList("JNIInnApp.nativeOnPurchaseProductFailed[coins, user-1]",
                "JNIInnApp.nativeOnPurchaseProductCanceled[coins, ]",
                "JNIInnApp.nativeOnPurchaseProductFailed[coins, ]",
                "JNIInnApp.nativeOnPurchaseProductFailed[unknown, ]"), Native.calls);
    }

    @Test
    public void unverifiedPurchaseIsNeitherReportedNorConsumed() throws Exception {
        start();
        Device.playStore.own(PURCHASE, BAD_SIGNATURE);
        JNIInnApp.requestUnconsumedPurchases();
        settle();
        JNIInnApp.consumePurchase("tok-1");
        settle();
        assertEquals(Collections.emptyList(), Native.calls);
        assertTrue(PurchaseAdapter.getInstance()._canVerifyItems);
        // PlayStore.consumePurchase removes the token it is given, so the token still being owned
        // shows the consume request never reached the service.
        assertTrue(Device.playStore.owns("tok-1"));
    }
}
