package standin;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service, served by Device for the bind intent. It
 * answers unpaid: it knows only the products a test adds and owns only the purchases a test sets.
 * Its purchase screen is the host's: a test gives the screen's answer through onActivityResult.
 */
public class PlayStore extends IInAppBillingService.Stub {
    /** Product details JSON by SKU. */
    private final Map<String, String> products = new LinkedHashMap<>();
    /** Owned purchases: purchase JSON and its signature, by purchase token. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public void addProduct(String sku, String price, long micros, String currency, String title) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", currency).put("title", title).toString());
    }

    public void own(String purchaseJson, String signature) throws JSONException {
        owned.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[] { purchaseJson, signature });
    }

    public boolean owns(String token) {
        return owned.containsKey(token);
    }

    private static Bundle answer(int response) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", response);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (products.containsKey(sku))
                details.add(products.get(sku));
        Bundle bundle = answer(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku))
            return answer(4); // item unavailable
        Intent screen = new Intent().setComponent(new ComponentName("com.android.vending", "PurchaseScreen"))
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = answer(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * Returns every owned purchase in one answer, whatever the type and continuation token. It
     * also leaves out the INAPP_PURCHASE_ITEM_LIST of SKUs that the Play billing service sends
     * beside these two lists.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = answer(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
    }
}
