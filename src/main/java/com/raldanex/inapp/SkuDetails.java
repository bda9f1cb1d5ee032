/*
 * Holds one product listing parsed from a JSON string; PurchaseAdapter reads its id, type, price,
 * title, micro-price and currency code to build the verification reply.
 */
package com.raldanex.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 *
 */
public class SkuDetails {
    String mSku;
    String mType;
    String mPrice;
    String mPriceMicro;
    String mTitle;
    String mDescription;
    String mItemType;
    String mJson;
    String mCurrencyCode;

    /**
     * Uses "inapp" as the item type.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    /**
     * optString gives "" for a missing key, so only malformed JSON throws. The micro-price is kept
     * as text rather than parsed into a number.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mPriceMicro = o.optString("price_amount_micros");
        mCurrencyCode = o.optString("price_currency_code");
        mDescription = o.optString("description");
    }

    public String getCurrencyCode(){
        return mCurrencyCode;
    }

    public String getDescription() { return mDescription; }

    public String getPrice() { return mPrice; }

    public String getPriceMicro() { return mPriceMicro; }

    public String getSku() { return mSku; }

    public String getTitle() { return mTitle; }

    public String getType() { return mType; }

    @Override
    public String toString() {
        // Shows the raw JSON as received, not the parsed fields.
        return "SkuDetails:" + mJson;
    }
}
