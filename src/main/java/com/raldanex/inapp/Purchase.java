/*
 * Parses a purchase's JSON into its SKU, token, payload, package name and state. The JSON and
 * signature are kept as received, for IabHelper to verify, while consumeAsync uses the token.
 */
package com.raldanex.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
    private final String mJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mPayload;
    private final String mPackageName;
    private final int mPurchaseState;

    /**
     * Throws JSONException when the text is not a JSON object; missing fields read as an empty
     * string, and a missing purchaseState as 0.
     */
    public Purchase(String json, String signature) throws JSONException {
        mJson = json;
        mSignature = signature;
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mPayload = o.optString("developerPayload");
        mPackageName = o.optString("packageName");
        mPurchaseState = o.optInt("purchaseState");
    }

    public String getSku() { return mSku; }

    public String getToken() { return mToken; }

    public String getDeveloperPayload() { return mPayload; }

    public int getPurchaseState() { return mPurchaseState; }

    public String getPackageName() { return mPackageName; }

    public String getOriginalJson() { return mJson; }

    public String getSignature() { return mSignature; }
}
