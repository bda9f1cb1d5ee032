package com.raldanex.inapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned purchases that verified, and the product details, by SKU.
 */
public class Inventory {
    /**
     * Insertion-ordered by SKU; the getters return copies, so callers can't change the inventory.
     */
    final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();
    final Map<String, SkuDetails> mDetails = new LinkedHashMap<String, SkuDetails>();

    public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchases.keySet()); }

    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchases.values()); }

    public boolean hasDetails(String sku) { return mDetails.containsKey(sku); }

    public SkuDetails getSkuDetails(String sku) { return mDetails.get(sku); }
}
