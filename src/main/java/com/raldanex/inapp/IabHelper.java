/*
 * Binds to the Play Store's billing service and checks that it supports in-app items. It then
 * serves inventory queries, purchases and consumptions through the bound service. startSetup must
 * finish with a success result before any other operation, because flagStartAsync throws while the
 * service is unset or while another operation holds mAsyncOp. Inventory and consume requests run
 * on a new thread inside a Job, which posts itself back to the main looper to release mAsyncOp and
 * call the listener. A purchase starts on the caller's thread and keeps mAsyncOp held while the
 * purchase screen is open; handleActivityResult finishes it once the activity forwards the
 * screen's result.
 */
package com.raldanex.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play's in-app billing (API version 3, item type "inapp"): setup, inventory, purchase flow
 * and consumption. A purchase whose signature does not verify against the app's public key is not
 * owned, and a purchase flow that returns one fails. One async operation runs at a time and
 * answers on the main thread.
 */
public class IabHelper {
    /** The service's response codes, then the helper's own. */
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int REMOTE_EXCEPTION = -1001;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int SEND_INTENT_FAILED = -1004;
    static final int CANCELLED_BY_SCREEN = -1005;
    static final int UNKNOWN_SCREEN_RESULT = -1006;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    /** The service answers the details of at most this many SKUs per call. */
    private static final int SKU_BATCH = 20;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }

    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }

    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Job results are posted here, so flagEndAsync and the listeners run on the main thread
     * whichever thread started the operation.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    /**
     * Set by dispose; a Job that finishes afterwards still releases mAsyncOp but no longer calls
     * its listener.
     */
    private boolean mDisposed;
    /**
     * Non-null from startSetup until dispose or a refused bind; a second startSetup while it is
     * set throws.
     */
    private ServiceConnection mConnection;
    /** Set once the service is bound and supports billing. */
    private IInAppBillingService mService;
    /** The async operation in progress, or null. */
    String mAsyncOp;
    /**
     * Request code and listener of the open purchase screen; handleActivityResult only claims a
     * result matching both, and clears the listener so the same flow is not reported twice.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Holds the application context rather than the given one, so the helper does not keep the
        // caller's activity alive.
        mContext = context.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    private void log(String message) {
        if (mDebug)
            Log.d("IabHelper", message);
    }

    /**
     * Binding is asynchronous: the listener hears the outcome from onServiceConnected, or at once
     * on the calling thread when the bind is refused.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mConnection != null)
            throw new IllegalStateException("IAB helper is already set up");
        mConnection = new ServiceConnection() {
            /** Setup is reported once, not again when the service reconnects. */
            private OnIabSetupFinishedListener mSetupListener = listener;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as BILLING_UNAVAILABLE so a null service interface is reported as that
                // without calling the service.
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null)
                        response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE);
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                // Only a service that answers OK is kept, so after any other answer every later
                // operation throws in flagStartAsync.
                if (response == OK)
                    mService = service;
                if (mSetupListener != null)
                    mSetupListener.onIabSetupFinished(new IabResult(response, "Billing setup"));
                mSetupListener = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Operations started after a lost connection throw until onServiceConnected runs
                // again and the service again answers OK.
                mService = null;
            }
        };
        // setPackage confines the bind to the Play Store package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mContext.bindService(bind, mConnection, Context.BIND_AUTO_CREATE)) {
            // Clearing the connection lets startSetup be called again after a refused bind.
            mConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "No billing service"));
        }
    }

    /**
     * Unbinds if setup started and forgets the service and any pending purchase, so a later
     * handleActivityResult returns false and later operations throw.
     */
    public void dispose() {
        mDisposed = true;
        if (mConnection != null)
            mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Claims the single operation slot: a consume during an inventory query throws "Can't consume
     * during refresh inventory", and any operation before setup succeeds throws "Can't consume: no
     * billing".
     */
    private void flagStartAsync(String operation) {
        if (mService == null || mAsyncOp != null)
            throw new IllegalStateException("Can't " + operation + (mService == null ? ": no billing" : " during " + mAsyncOp));
        mAsyncOp = operation;
    }

    /**
     * Job and the purchase flow call this before notifying, so a listener may start the next
     * operation from its callback.
     */
    public void flagEndAsync() {
        mAsyncOp = null;
    }

    /** Works off the main thread, then ends the async operation and reports on the main thread. */
    private abstract class Job implements Runnable {
        /**
         * Captured when the Job is built on the caller's thread, right after flagStartAsync
         * checked mService, so a later disconnect does not leave work() with null.
         */
        final IInAppBillingService mJobService = mService;
        /**
         * Null on the first run, on the worker thread; that run sets it and posts the Job to mMain
         * for its second run.
         */
        private IabResult mResult;

        abstract IabResult work() throws RemoteException, JSONException;

        abstract void done(IabResult result);

        @Override
        public void run() {
            // Second run, on the main thread: release the slot, then report unless dispose was
            // called in the meantime.
            if (mResult != null) {
                flagEndAsync();
                if (!mDisposed)
                    done(mResult);
                return;
            }
            try {
                mResult = work();
            } catch (RemoteException | RuntimeException e) {
                mResult = new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e);
            } catch (JSONException e) {
                mResult = new IabResult(BAD_RESPONSE, "Bad JSON from billing service");
            }
            log(mResult.toString());
            mMain.post(this);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * moreSkus is copied on the caller's thread, so later changes to the caller's list do not
     * reach the worker; it is used only when querySkuDetails is true.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        final List<String> skus = new ArrayList<String>();
        if (moreSkus != null)
            skus.addAll(moreSkus);
        // Filled on the worker thread and handed to the listener on the main thread, also on
        // failure, when it holds whatever was read before the error.
        final Inventory inventory = new Inventory();
        new Thread(new Job() {
            @Override
            IabResult work() throws RemoteException, JSONException {
                IabResult result = queryPurchases(mJobService, inventory);
                // Details are read only after the purchases were read successfully, since
                // queryDetails also asks for every owned SKU.
                return result.isSuccess() && querySkuDetails ? queryDetails(mJobService, inventory, skus) : result;
            }

            @Override
            void done(IabResult result) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        }).start();
    }

    /** Reads the owned purchases page by page, keeping those whose signature verifies. */
    private IabResult queryPurchases(IInAppBillingService service, Inventory inventory)
            throws RemoteException, JSONException {
        // Null asks for the first page; each answer's INAPP_CONTINUATION_TOKEN asks for the next,
        // and a null or empty token ends the loop.
        String continuation = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE, continuation);
            int response = responseCode(owned);
            if (response != OK)
                return new IabResult(response, "Error reading owned items");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists pair up by index, so differing lengths fail the whole read rather than
            // pairing a purchase with the wrong signature.
            if (data == null || signatures == null || data.size() != signatures.size())
                return new IabResult(BAD_RESPONSE, "Bad owned items list");
            for (int i = 0; i < data.size(); i++) {
                if (verified(data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                    // Keyed by SKU, so a later purchase of the same SKU replaces the earlier one;
                    // a purchase JSON that does not parse throws JSONException, which Job reports
                    // as BAD_RESPONSE.
                    inventory.mPurchases.put(purchase.getSku(), purchase);
                } else {
                    log("Not owned, signature does not verify: " + data.get(i));
                }
            }
            continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuation));
        return new IabResult(OK, "Inventory read");
    }

    /** Reads the details of the owned SKUs and the given ones. */
    private IabResult queryDetails(IInAppBillingService service, Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException {
        // Owned SKUs come first, then the extra ones not already listed: owned [a, b] with extra
        // [b, c] asks for [a, b, c].
        ArrayList<String> skus = new ArrayList<String>(inventory.mPurchases.keySet());
        for (String sku : moreSkus)
            if (!skus.contains(sku))
                skus.add(sku);
        // 45 SKUs make three calls, for indexes 0-19, 20-39 and 40-44; no SKUs make no call and
        // still return OK.
        for (int from = 0; from < skus.size(); from += SKU_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<String>(skus.subList(from, Math.min(from + SKU_BATCH, skus.size()))));
            Bundle answer = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE, query);
            int response = responseCode(answer);
            ArrayList<String> details = response == OK ? answer.getStringArrayList("DETAILS_LIST") : null;
            // An OK answer without DETAILS_LIST counts as BAD_RESPONSE; a failed batch stops the
            // loop and leaves earlier batches' details in the inventory.
            if (details == null)
                return new IabResult(response == OK ? BAD_RESPONSE : response, "Error reading product details");
            for (String json : details) {
                SkuDetails sku = new SkuDetails(ITEM_TYPE, json);
                inventory.mDetails.put(sku.getSku(), sku);
            }
        }
        return new IabResult(OK, "Inventory read");
    }

    /**
     * On success the slot stays held until handleActivityResult; otherwise the listener hears the
     * failure, with a null purchase, before this returns.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        flagStartAsync("launch purchase flow");
        IabResult failure;
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE, payload);
            int response = responseCode(buy);
            // An OK answer without BUY_INTENT becomes BAD_RESPONSE below.
            PendingIntent screen = response == OK ? (PendingIntent) buy.getParcelable("BUY_INTENT") : null;
            if (screen != null) {
                // Stored before the screen starts, so its result can be matched to this flow.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                activity.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response == OK ? BAD_RESPONSE : response, "Can't buy " + sku);
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(SEND_INTENT_FAILED, "Can't show the purchase screen");
        } catch (RemoteException | RuntimeException e) {
            failure = new IabResult(REMOTE_EXCEPTION, "Billing service failed: " + e);
        }
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Takes the purchase screen's answer; false when it is not for the purchase flow in progress. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A mismatched request code, or no purchase pending, returns false without touching the
        // slot, so the activity can offer the result to its other handlers.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null)
            return false;
        // Cleared before reporting so the listener may start another purchase.
        mPurchaseListener = null;
        flagEndAsync();
        // A missing result intent makes responseCode give BAD_RESPONSE, so the last branch below
        // only runs with non-null extras.
        Bundle extras = data == null ? null : data.getExtras();
        int response = responseCode(extras);
        IabResult result;
        Purchase purchase = null;
        // The screen's own result is checked first: a cancelled screen reports CANCELLED_BY_SCREEN
        // whatever response code its extras carry.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(CANCELLED_BY_SCREEN, "Purchase cancelled");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(UNKNOWN_SCREEN_RESULT, "Unknown purchase screen result");
        } else if (response != OK) {
            result = new IabResult(response, "Purchase failed");
        } else {
            String json = extras.getString("INAPP_PURCHASE_DATA");
            String signature = extras.getString("INAPP_DATA_SIGNATURE");
            // Preset to the failure, so a missing field or a signature that does not verify
            // reports VERIFICATION_FAILED with no purchase.
            result = new IabResult(VERIFICATION_FAILED, "Purchase signature does not verify");
            try {
                if (verified(json, signature)) {
                    purchase = new Purchase(json, signature);
                    result = new IabResult(OK, "Purchased");
                }
            } catch (JSONException e) {
                result = new IabResult(BAD_RESPONSE, "Bad purchase JSON");
            }
        }
        log(result.toString());
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes by the purchase token on a worker thread; the service's response becomes the
     * result, and the listener may be null.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        new Thread(new Job() {
            @Override
            IabResult work() throws RemoteException {
                int response = mJobService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                return new IabResult(response, "Consuming " + purchase.getSku());
            }

            @Override
            void done(IabResult result) {
                if (listener != null)
                    listener.onConsumeFinished(purchase, result);
            }
        }).start();
    }

    /** The service's RESPONSE_CODE; absent means OK. */
    private static int responseCode(Bundle bundle) {
        // A null bundle gives BAD_RESPONSE; a present code of any Number type gives its int value,
        // and any other type gives BAD_RESPONSE.
        if (bundle == null)
            return BAD_RESPONSE;
        Object code = bundle.get("RESPONSE_CODE");
        return code == null ? OK : code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
    }

    /**
     * True only when the signature is the app key's SHA1withRSA signature of the JSON; a key or
     * signature that can't be read means not verified.
     */
    private boolean verified(String json, String signature) {
        if (json == null || signature == null)
            return false;
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            // The key is decoded on every call: text that is not Base64 throws
            // IllegalArgumentException and a key that is not an X.509 RSA key throws a
            // GeneralSecurityException, both ending as false.
            check.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the JSON exactly as received, so the JSON
            // must not be re-serialized before the check.
            check.update(json.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            log("Signature check failed: " + e);
            return false;
        }
    }
}
