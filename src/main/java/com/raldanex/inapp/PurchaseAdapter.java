/*
 * Wraps a billing helper behind one shared instance and passes its results to native code through
 * static JNIInnApp calls. init starts the helper's setup. A successful setup runs an owned-items
 * query, which sets _canVerifyItems and runs any verification that was requested earlier.
 * verifyProductsList parses a JSON list of product ids into _productList, queries their listing
 * details and sends native code a JSON array of the products found. Purchases go through
 * purchaseItem and onActivityResult, while the unconsumed-purchase and consume calls query the
 * inventory again on the UI thread before they report or consume; init must run before any of
 * these.
 */
package com.raldanex.inapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.raldanex.jni.JNIInnApp;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAdapter {

	/**
	 * Set by init and cleared by onDestroy.
	 */
	IabHelper _marketHelper;
	private static PurchaseAdapter instance = new PurchaseAdapter();
	private Activity _activity;
	/**
	 * True only after setup reports success; while it is false, verifyProductsList reports failure
	 * at once.
	 */
	boolean _isPurchasePossible = false;
	/**
	 * Set by the owned-items queries: true after the query run after setup succeeds, and false
	 * after any owned-items query fails, including those in the consume and unconsumed paths.
	 */
	boolean _canVerifyItems = false;
	/**
	 * Set when verifyProductsList is called before the first inventory query has set
	 * _canVerifyItems, so that query's listener later sends or fails the deferred request.
	 */
	boolean _needVerifyItems = false;
	
	/**
	 * Product id of the latest purchaseItem call. The purchase listener reports this id instead of
	 * one read from the Purchase, so it always refers to the last flow started.
	 */
	static String _productId;
	
	
	/**
	 * Returns the currency code of the device's default locale, e.g. "USD" for an en_US default,
	 * so the result depends only on the locale. Returns "" if Currency.getInstance throws, for
	 * example for a locale with no country.
	 */
	static String ExtractPriceString(String price) {
		String currencyString = "";
		try {
			currencyString = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		} catch (Exception e) {
		}

		return currencyString;
	}
	
	public static PurchaseAdapter getInstance() {
		return instance;
	}
	
	
	/**
	 * Stores the activity, which later calls use to post work to the UI thread and to launch
	 * purchases, then creates the helper with the public key and starts setup asynchronously. An
	 * exception from startSetup is only logged and leaves _isPurchasePossible false.
	 */
	public void  init(Activity activity, String publicKey) {
        Log.d("Purchase","#init 1");
		_activity = activity;
        Log.d("Purchase","#init 2");
		_marketHelper = new IabHelper(activity, publicKey);
        Log.d("Purchase","#init 3");
		_marketHelper.enableDebugLogging(true);
		Log.d("Purchase", "StartedSetup");
		
		try {
			_marketHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d("Purchase", "#Setup DONE");
					// On success an owned-items query starts at once, so _canVerifyItems gets a
					// value.
					_isPurchasePossible = result.isSuccess();
					if (_isPurchasePossible) {
						Log.d("Purchase", "_marketHelper.queryInventoryAsync(_gotInventoryListener)");
						_marketHelper.queryInventoryAsync(_gotInventoryListener);
	
					}
					Log.d("Purchase", "#Setup DONE2");
				}
			});
		} catch (Exception e) {
			Log.d("Purchase", "#Setup FAILED");
		}

	}
	
	
	/**
	 * Runs when the owned-items query started after setup finishes. It sets _canVerifyItems from
	 * the result and, if verifyProductsList deferred a request, either sends the details query or
	 * reports failure. An exception while sending is also reported as failure.
	 */
	IabHelper.QueryInventoryFinishedListener _gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Purchase","#onQueryInventoryFinished 1");
			if (result.isFailure()) {
				Log.d("Purchase","#onQueryInventoryFinished 2a");
				Log.d("Purchase", "Failed to query inventory: " + result);
				_canVerifyItems = false;
			} else {
				Log.d("Purchase","#onQueryInventoryFinished 2b");
				List<String> itemSkus = inventory.getAllOwnedSkus();
				
				Log.d("Purchase","Query inventory was successful." + inventory.getAllOwnedSkus().toString());
				for(String item : itemSkus)
					Log.d("Purchase","Item Fround: " + item);
				_canVerifyItems = true;
			}
			Log.d("Purchase","#onQueryInventoryFinished 3");
			if (_needVerifyItems) {
				Log.d("Purchase","#onQueryInventoryFinished 4");
				if (_canVerifyItems){
					Log.d("Purchase","#onQueryInventoryFinished 5");
					try {
						sendVerifyProductRequest();
					} catch (Exception e) {
						JNIInnApp.nativeOnVerifyProductsListFailed();
					}
				} else
					JNIInnApp.nativeOnVerifyProductsListFailed();
			}

		}
	};
	

	/**
	 * Remembers the product id for the completion listener and starts the flow with request code
	 * 10001. The result only arrives if the hosting activity forwards it through onActivityResult.
	 */
	public void purchaseItem(String item_name, String userID) {
		_productId = item_name;
		Log.d("Purchase", "purchaseItem" + item_name + " ... " + userID);
		_marketHelper.launchPurchaseFlow(_activity,
										item_name,
										10001, 
										_purchaseFinishedListener, 
										userID);
	}
	
	
	

	/**
	 * Maps each result to exactly one native callback. Success sends the id, payload, token,
	 * original JSON and signature. Cancellation, including the CANCELLED_BY_SCREEN response, sends
	 * canceled, and anything else sends failed. The fields stay empty strings when no Purchase is
	 * given.
	 */
	IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("Purchase","#onIabPurchaseFinished start");
			String item = _productId;
			String devId = "";
            String token = "";
            String originalJson = "";
            String signature = "";
			if (purchase != null) {
                devId = purchase.getDeveloperPayload();
                token = purchase.getToken();
                signature = purchase.getSignature();
                originalJson = purchase.getOriginalJson();
			}
			
			if (result.isSuccess()) {
                Log.d("Purchase", "Full json:" + purchase.getOriginalJson());
                Log.d("Purchase", "onIabPurchaseFinished purchaseProductCompleted" + item + devId + token);
                JNIInnApp.purchaseProductCompleted(item, devId, token , originalJson, signature);
            } else if (result.isCanceled()){
                Log.d("Purchase", "onIabPurchaseFinished purchaseProductCanceled" + item + devId + token);
                JNIInnApp.purchaseProductCanceled(item, devId);
            } else if (result.getResponse() == IabHelper.CANCELLED_BY_SCREEN){
                Log.d("Purchase", "-1005 onIabPurchaseFinished purchaseProductCanceled" + item + devId + token);
                JNIInnApp.purchaseProductCanceled(item, devId);
            } else if (result.isFailure()){
				Log.d("Purchase", "isFailure onIabPurchaseFinished purchaseProductFailed" + item + devId + token);
				JNIInnApp.purchaseProductFailed(item,devId);
			}else {
				Log.d("Purchase", "onIabPurchaseFinished purchaseProductFailed" + item + devId + token);
				JNIInnApp.purchaseProductFailed(item,devId);
            }
		}
	};

	/**
	 * Must be called from the activity's onActivityResult so the helper can finish the purchase
	 * flow and call _purchaseFinishedListener; exceptions from the helper are swallowed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			_marketHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Disposes the helper and nulls it, so any later call does nothing.
	 */
	public void onDestroy() {
		if (_marketHelper != null) {
			_marketHelper.dispose();
			_marketHelper = null;
		}
	}



	
	/**
	 * Product ids from the last verifyProductsList call, kept in request order; the details
	 * listener walks this list to build its reply.
	 */
	final List<String> _productList = new ArrayList<String>();
	
	/**
	 * Posts the details query for _productList to the UI thread, so it can be called from the
	 * inventory listener or from native code.
	 */
	protected void sendVerifyProductRequest() {

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				_marketHelper.queryInventoryAsync(true, _productList,
						_queryFinishedListener);
			}
		});
	}

	
	/**
	 * Expects input like {"items":["a","b"]}. Each element is added through toString, so the
	 * number 5 becomes "5". On a JSONException native code gets a failure callback, and
	 * verifyProductsList still goes on with whatever ids were added before the error.
	 */
	protected void setProductList(String verifyProducts) {

		try {
			_productList.clear();
			
			JSONObject receivedObject = new JSONObject(verifyProducts);
			JSONArray productList = receivedObject.getJSONArray("items");

			for (int n = 0; n < productList.length(); n++) {
				Log.d("Verify", "Product is: " + productList.get(n).toString());
				_productList.add(productList.get(n).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			JNIInnApp.nativeOnVerifyProductsListFailed();
		}

	}
	
	/**
	 * Has three outcomes: it fails at once if setup did not succeed, queries now if the first
	 * inventory query succeeded, or otherwise sets _needVerifyItems so that query's listener sends
	 * the request when it finishes.
	 */
	public void verifyProductsList(String verifyProducts) {
		setProductList(verifyProducts);
		if (_isPurchasePossible == false)
			JNIInnApp.nativeOnVerifyProductsListFailed();
		else {
			if (_canVerifyItems) {
				sendVerifyProductRequest();
				Log.d("Verify", "sendVerifyProductRequest");
			} else {
				_needVerifyItems = true;
				Log.d("Verify", "_needVerifyItems");
			}
		}
	}
	
	
	
	/**
	 * Builds one JSON object for each requested id that has details in the inventory and skips the
	 * rest, so a list with no matches is reported as completed with an empty array. currencyString
	 * comes from the device locale, while currencyCode comes from the listing.
	 */
	IabHelper.QueryInventoryFinishedListener _queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			if (result.isFailure()) {
				JNIInnApp.nativeOnVerifyProductsListFailed();
			} else {

				try {
					JSONArray verifiedList = new JSONArray();
					Log.d("Purchase", "verifiedList: " + verifiedList.toString());
					for (Iterator<String> iter = _productList.iterator(); iter
							.hasNext();) {

						JSONObject jProduct = new JSONObject();

						String product = iter.next();

						if (inv.hasDetails(product)) {
							SkuDetails details = inv.getSkuDetails(product);

							Log.d("AndroidLog", "SkuDetails : " + details);

							jProduct.put("productId", details.getSku());
							jProduct.put("type", details.getType());
							jProduct.put("price", details.getPrice());
							jProduct.put("title", details.getTitle());
							jProduct.put("currencyString",
									ExtractPriceString(details.getPrice()));
							jProduct.put("priceMicro", details.getPriceMicro());
							jProduct.put("currencyCode",
									details.getCurrencyCode());

							verifiedList.put(jProduct);

							Log.d("Verify", "sku details: " + details.toString());
							Log.d("Verify", "price: " + details.getPrice());
						} else {
							continue;
						}
					}
					Log.d("Purchase","Completed recieving products info: " + verifiedList.toString());
					JNIInnApp.nativeOnVerifyProductsListCompleted(verifiedList
							.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("Purchase"," Error during recieving products info " + result);
					JNIInnApp.nativeOnVerifyProductsListFailed();
				}
			}
		}
	};
	
	
	/**
	 * Posts the query to the UI thread so native code can call this from any thread.
	 */
	public void RequestUnConsumedPurchases() {

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RequestUnConsumedPurchasesOnUiThread();
			}
		});
	}
	
	
	
	/**
	 * Reports every purchase in the inventory through purchaseUnComsumedGetted. A failed query
	 * only logs and clears _canVerifyItems; purchaseUnComsumedGettedFailed is sent only if
	 * starting the query throws.
	 */
	public void RequestUnConsumedPurchasesOnUiThread() {
		try {
			_marketHelper.flagEndAsync();
			_marketHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

				@Override
				public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
					if (result.isFailure()) {
						Log.d("Purchase","RequestUnConsumedPurchases::Failed to query inventory: " + result);
						_canVerifyItems = false;
					} else {

						List<Purchase> items = inventory.getAllPurchases();
						for (Purchase item : items) {
							Log.d("Purchase", "############################################");
							Log.d("Purchase","ConsumePurchase::Purchase type: " + item.getSku());
							Log.d("Purchase","ConsumePurchase::Purchase state: " + item.getPurchaseState());
							Log.d("Purchase","ConsumePurchase::Purchase packagename: " + item.getPackageName());
							Log.d("Purchase", "############################################");
							JNIInnApp.purchaseUnComsumedGetted(item.getSku(), item.getDeveloperPayload(), item.getToken() , item.getOriginalJson(), item.getSignature());

						}

					}

				}

			});
		} catch (Exception e) {
			JNIInnApp.purchaseUnComsumedGettedFailed();
		}

	}
	

	/**
	 * Posts to the UI thread in the same way as RequestUnConsumedPurchases.
	 */
	public void ConsumePurchase(final String token) {

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConsumePurchaseOnUiThread(token);
			}
		});
	}
	
	
	/**
	 * Fetches the current inventory, then starts consumeAsync for each purchase whose token equals
	 * the given one and reports purchaseConsumed right away without waiting for the consume
	 * result. If no token matches, no callback is sent, and a failed query only logs.
	 */
	public void ConsumePurchaseOnUiThread(final String token) {
		try {
			_marketHelper.flagEndAsync();
			_marketHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

				@Override
				public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
					if (result.isFailure()) {
						Log.d("Purchase","ConsumePurchase::Failed to query inventory: " + result);
						_canVerifyItems = false;
					} else {
						inventory.getAllOwnedSkus();
						

						Log.d("Purchase","ConsumePurchase::Query inventory was successful."+ inventory.getAllOwnedSkus().toString());
						
						
						List<Purchase> items = inventory.getAllPurchases();
						for (Purchase item : items) {
							if (item.getToken().equals(token)) {
								_marketHelper.consumeAsync(item, null);
								Log.d("Purchase","ConsumePurchase::PURCHASE CONSUMED: " + item.getSku());
								JNIInnApp.purchaseConsumed(item.getSku(), item.getToken());
							}

						}
					}
				}
			});
		} catch (Exception e) {
			JNIInnApp.purchaseConsumedFailed();

		}
	}
}
