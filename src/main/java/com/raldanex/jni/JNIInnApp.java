package com.raldanex.jni;

import android.util.Log;

import com.raldanex.inapp.PurchaseAdapter;

/**
 * Bridge for in-app purchases; each Java wrapper forwards straight to its private native callback.
 */
public class JNIInnApp {
    private static native void nativeOnPurchaseProductCompleted(String itemId,
                                                                String additionalParameters,
                                                                String signature,
                                                                String price,
                                                                String currency);

    public static void purchaseProductCompleted(String itemId,
                                                String additionalParameters,
                                                String signature,
                                                String price,
                                                String currency) {
        nativeOnPurchaseProductCompleted(itemId, additionalParameters, signature, price, currency);
    }

    private static native void nativeOnPurchaseProductCanceled(String itemId, String errorMessage);

    public static void purchaseProductCanceled(String itemId, String errorMessage) {
        nativeOnPurchaseProductCanceled(itemId, errorMessage);
    }

    private static native void nativeOnPurchaseProductFailed(String itemId, String errorDescription);

    public static void purchaseProductFailed(String itemId, String errorDescription) {
        nativeOnPurchaseProductFailed(itemId, errorDescription);
    }

    private static native void nativeOnPurchaseConsumed(String itemId, String signature);

    public static void purchaseConsumed(String itemId, String signature) {
        nativeOnPurchaseConsumed(itemId, signature);
    }

    /**
     * Consume failures are not reported to native code.
     */
    public static void purchaseConsumedFailed() {
    }

    private static native void nativeOnPurchaseUnComsumedGetted(String productId,
                                                                String packageName,
                                                                String signature,
                                                                String price,
                                                                String currency);

    public static void purchaseUnComsumedGetted(String productId,
                                                String packageName,
                                                String signature,
                                                String price,
                                                String currency) {
        nativeOnPurchaseUnComsumedGetted(productId, packageName, signature, price, currency);
    }

    /**
     * Failure to fetch unconsumed purchases is not reported to native code.
     */
    public static void purchaseUnComsumedGettedFailed() {
    }

    public static void makePurchase(String itemId, String additionalParameters) {
        // Any exception thrown while starting the purchase is reported as a purchase failure for
        // this item.
        try {
            PurchaseAdapter.getInstance().purchaseItem(itemId, additionalParameters);
        } catch (Exception e) {
            // additionalParameters is passed in the errorDescription slot, so native code receives
            // the caller's parameters there and not an error text.
            purchaseProductFailed(itemId, additionalParameters);
        }
    }

    public static void consumePurchase(String itemId) {
        PurchaseAdapter.getInstance().ConsumePurchase(itemId);
    }

    public static void requestUnconsumedPurchases() {
        PurchaseAdapter.getInstance().RequestUnConsumedPurchases();
    }

    public static native void nativeOnVerifyProductsListCompleted(String jsonString);

    public static native void nativeOnVerifyProductsListFailed();

    public static void startProductsListVerify(String jsonString) {
        // Logs the full product list JSON at verbose level.
        Log.v("AndroidLog", ">>> " + jsonString);
        PurchaseAdapter.getInstance().verifyProductsList(jsonString);
    }
}
