/*
 * Connects native in-app purchase code with PurchaseAdapter in both directions. Native code calls
 * makePurchase, consumePurchase, requestUnconsumedPurchases and startProductsListVerify, which
 * forward to the adapter singleton. Outcomes come back through the public purchase wrappers, each
 * of which hands its arguments unchanged to a private native method. Because those natives are
 * private, other Java code can reach them only through the wrappers.
 */
package com.raldanex.jni;

import android.util.Log;

import com.raldanex.inapp.PurchaseAdapter;

public class JNIInnApp {
    /**
     * Takes the full receipt for a completed purchase: the product id, the caller's extra
     * parameters, the purchase token, and the original JSON together with its signature.
     */
    private static native void nativeOnPurchaseProductCompleted(String itemId,
                                                                String additionalParameters,
                                                                String token,
                                                                String originalJson,
                                                                String signature);

    /**
     * Public entry for Java code to report a completed purchase; it passes all five values to
     * native code unchanged and in the same order.
     */
    public static void purchaseProductCompleted(String itemId,
                                                String additionalParameters,
                                                String token,
                                                String originalJson,
                                                String signature) {
        nativeOnPurchaseProductCompleted(itemId, additionalParameters, token, originalJson, signature);
    }

    private static native void nativeOnPurchaseProductCanceled(String itemId, String additionalParameters);

    public static void purchaseProductCanceled(String itemId, String additionalParameters) {
        nativeOnPurchaseProductCanceled(itemId, additionalParameters);
    }

    private static native void nativeOnPurchaseProductFailed(String itemId, String additionalParameters);

    public static void purchaseProductFailed(String itemId, String additionalParameters) {
        nativeOnPurchaseProductFailed(itemId, additionalParameters);
    }

    private static native void nativeOnPurchaseConsumed(String itemId, String token);

    /**
     * Reports a finished consume by item id and the token that was consumed.
     */
    public static void purchaseConsumed(String itemId, String token) {
        nativeOnPurchaseConsumed(itemId, token);
    }

    public static void purchaseConsumedFailed() {
    }

    private static native void nativeOnPurchaseUnComsumedGetted(String productId,
                                                                String additionalParameters,
                                                                String token,
                                                                String originalJson,
                                                                String signature);

    /**
     * Carries an unconsumed purchase with the same five fields, in the same order, as a completed
     * purchase.
     */
    public static void purchaseUnComsumedGetted(String productId,
                                                String additionalParameters,
                                                String token,
                                                String originalJson,
                                                String signature) {
        nativeOnPurchaseUnComsumedGetted(productId, additionalParameters, token, originalJson, signature);
    }

    public static void purchaseUnComsumedGettedFailed() {
    }

    public static void makePurchase(String itemId, String additionalParameters) {
        // Any exception thrown while starting the purchase becomes a failure callback with the
        // same item id and parameters. Native code therefore gets a result instead of an exception
        // crossing the JNI boundary.
        try {
            PurchaseAdapter.getInstance().purchaseItem(itemId, additionalParameters);
        } catch (Exception e) {
            purchaseProductFailed(itemId, additionalParameters);
        }
    }

    /**
     * Consumes by purchase token, not by item id.
     */
    public static void consumePurchase(String token) {
        PurchaseAdapter.getInstance().ConsumePurchase(token);
    }

    public static void requestUnconsumedPurchases() {
        PurchaseAdapter.getInstance().RequestUnConsumedPurchases();
    }

    /**
     * Public native callbacks for products-list verification; unlike the purchase callbacks above,
     * they have no Java wrapper, and the success form carries a JSON string.
     */
    public static native void nativeOnVerifyProductsListCompleted(String jsonString);

    public static native void nativeOnVerifyProductsListFailed();

    public static void startProductsListVerify(String jsonString) {
        // The JSON is logged verbatim at verbose level before it is passed to the adapter.
        Log.v("AndroidLog", ">>> " + jsonString);
        PurchaseAdapter.getInstance().verifyProductsList(jsonString);
    }
}
