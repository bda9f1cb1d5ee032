/*
 * Bridges the VK Android SDK to native code, reporting every outcome through JNIVkontakte static
 * callbacks. init must run first: it stores the activity and starts the SDK with any token saved
 * in shared preferences. Posting, friends-list and friend-request calls check login first; when
 * logged out they stash their arguments in static fields, raise a pending flag and start
 * authorization. When SdkListener receives a new token, handleLogin replays the pending calls,
 * which now take the logged-in branch. Each request gets a small listener that forwards success or
 * the API error code to native code.
 */
package com.raldanex.vkontakte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKWallPostResult;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VkontakteAdapter {
	
	/**
	 * One eagerly created instance; SdkListener and the request listeners hold a reference to it
	 * to reach GetErrorCode and HandleVkErrorFromNSError.
	 */
	private static VkontakteAdapter instance = new VkontakteAdapter();
    public static VkontakteAdapter getInstance() { return instance;}
    
    static Activity _activity;
    /**
     * Pending-action flags: each is set when a call is deferred for login, cleared when it finally
     * runs, and all are cleared together on access denied.
     */
    static boolean requestFriendsListCallbacks = false;
    static boolean loginHandling = false;
    static boolean friendsRequestCallbacks = false;
    static boolean postWallCallbacks = false;
    /**
     * Arguments held for a deferred friend request until handleLogin replays it.
     */
    static String friendsRequsetIds = "", friendsRequsetTitle = "", friendsRequsetText = "", friendsRequsetAction = "", friendsRequsetObject = "";
    static String postPendingText = "", postPendingLink = "", postPendingAtach = "";
	/**
	 * Preference key used both to load the token in init and to save it in onReceiveNewToken.
	 */
	static String sTokenKey = "VK_ACCESS_TOKEN";
    /**
     * Scopes requested by loginVkontakte and again when a token expires.
     */
    final static String[] sScope = new String[]{VKScope.FRIENDS,VKScope.WALL,VKScope.OFFLINE,VKScope.NOTIFY,};    
    
    private final VKSdkListener sdkListener = new SdkListener(this);
    
    /**
     * Returns the VK API error code, or -1 when there is no error or no API error inside it;
     * callers also pass -1 for failures with no code at all.
     */
    int GetErrorCode(VKError error)
    {
    	if(error != null && error.apiError != null)
    		return error.apiError.errorCode;
    	return -1;
    }

    public void HandleVkErrorFromNSError(VKError error){
    	int errorCode = GetErrorCode(error);
    	
    	JNIVkontakte.nativeOnHandleVkErrorCode(errorCode);
    	    	
    }
    
    public void clearAllRequests() {
    
    
    }
    
    /**
     * Asks VK to delete this app's pending requests; ClearRequestsListener only logs the outcome,
     * so native code hears nothing back.
     */
    public void clearRequests()
    {
		Log.d("AndroidLog", "VK_clearRequests");
		VKRequest request = new VKRequest("apps.deleteAppRequests", VKParameters.from());

        request.executeWithListener(new ClearRequestsListener(this));
    }
    
    /**
     * Sends the token fields to native code, then replays whichever actions were deferred while
     * logged out. Clearing loginHandling stops a later onActivityResult from reporting this login
     * as failed.
     */
    public void handleLogin(VKAccessToken accessToken){

    	JNIVkontakte.nativeOnLoginCompleted(accessToken.accessToken,
    										accessToken.userId, 
    										accessToken.secret);
		    	Log.d("AndroidLog", "Vkontakte token received");
		    	Log.d("AndroidLog", "Vkontakte userid: " + accessToken.userId);
		    	
    	if (friendsRequestCallbacks) {
    		
    		sendRequestToFriends(friendsRequsetIds, friendsRequsetTitle, friendsRequsetText, friendsRequsetAction, friendsRequsetObject);
    	}
    	
    	if (postWallCallbacks) {
    		
    		postOnWallVkontakte(postPendingText, postPendingLink, postPendingAtach);
    	}
    	
    	if (requestFriendsListCallbacks) {
    		
    		requestFriendsList();
    	}
    	
    	loginHandling = false;
    }
  
    /**
     * Must precede every other call: _activity is used later by the UI helper, token saving and
     * SDK initialization, which takes the app id from resources and the token saved under
     * sTokenKey.
     */
    public void init(Activity activity, Bundle savedInstanceState) {

    	_activity = activity;
    	VKUIHelper.onCreate(_activity);
        VKSdk.initialize(sdkListener, _activity.getResources().getString(R.string.vkontakte_app_id), VKAccessToken.tokenFromSharedPreferences(_activity, sTokenKey));
    	
        String[] fingerprints = VKUtil.getCertificateFingerprint(_activity, _activity.getPackageName());
        Log.d("AndroidLog", "Vkontakte fingerprint: " + fingerprints[0]);        
    }
    
    public boolean isAuthorized() {
    	
    	return VKSdk.isLoggedIn();
    }
    
    /**
     * loginHandling is raised before authorizing so onActivityResult knows a login attempt is in
     * flight.
     */
    public void loginVkontakte() {
    	
    	loginHandling = true;
    	VKSdk.authorize(sScope, true, false);
    }
    
    public void logoutVkontakte() {

    	VKSdk.logout();
    }
    
	/**
	 * The result goes to VKUIHelper first so the SDK can process it. Only then, if a login was in
	 * flight and the SDK is still not logged in, native code gets a failure with code -1.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)

	{				
		Log.d("AndroidLog", "requestCode : " + requestCode + " / resultCode : " + resultCode);
		
		VKUIHelper.onActivityResult(_activity,
    			requestCode, resultCode, data
    			);		       
		
    	if (loginHandling) {
    		
    		if (!VKSdk.isLoggedIn())
    			JNIVkontakte.nativeOnLoginFailed(-1);
    		
    		loginHandling = false;
    	}
	}
	
	/**
	 * Posts to the wall given by vkOwnId, parses the result as VKWallPostResult and reports it
	 * through WallPostListener.
	 */
	private void makePost(String atach, String postTxt, String vkOwnId) {
		
    	Log.d("AndroidLog", "Vkontakte makePost");
        
		VKRequest post = VKApi.wall().post(VKParameters.from(VKApiConst.OWNER_ID, vkOwnId, VKApiConst.ATTACHMENTS, atach, VKApiConst.MESSAGE, postTxt));
		post.setModelClass(VKWallPostResult.class);
		post.executeWithListener(new WallPostListener(this));
	}

	/**
	 * When logged out, the arguments are stored only if no post is already pending, so a second
	 * call before login is dropped. Once logged in, the link is appended after a space ("Hi" and
	 * "x" give "Hi x"), and the post goes to the user's own wall.
	 */
	public void postOnWallVkontakte(String msg, String link, String atach) {
		
    	if (!VKSdk.isLoggedIn()) {
    		
    		if (!postWallCallbacks) {
    			
    			postPendingText = msg;
    			postPendingLink = link;
    			postPendingAtach = atach;
    			    			
    			postWallCallbacks = true;
    			loginVkontakte();
    		}
    	}
    	else {
    		
			postWallCallbacks = false;
			
			Log.d("AndroidLog", "postOnWallVkontakte atach : " + atach);
			Log.d("AndroidLog", "postOnWallVkontakte msg : " + msg);
			makePost(atach, msg + " " + link, VKSdk.getAccessToken().userId);
    	}
	}
	
	/**
	 * Follows the same deferral pattern as posting, then requests up to 100 invitable friends with
	 * their domain and 100px photo fields.
	 */
	public void requestFriendsList() {
		
    	if (!VKSdk.isLoggedIn()) {
    		if (!requestFriendsListCallbacks) {
    			
    			requestFriendsListCallbacks = true;
    			loginVkontakte();
    		}
    	}
    	else {

    		requestFriendsListCallbacks = false;
    	
			VKParameters params = VKParameters.from("type", "invite", "extended", "1","fields", "domain,photo_100", "count", "100");
			VKRequest request = new VKRequest("apps.getFriendsList", params);

	        request.executeWithListener(new FriendsListListener(this));			
    	}
	}

	/**
	 * ids is a semicolon-separated list. While logged out, only the first set of arguments is kept
	 * until login. Once logged in, every chunk becomes its own request, so native code receives
	 * one success or failure per chunk.
	 */
	public void sendRequestToFriends(String ids, String title, String text, String action, String object) {
		
    	if (!VKSdk.isLoggedIn()) {
    		
    		if (!friendsRequestCallbacks) {
    			
    			friendsRequsetIds = ids;
    			friendsRequsetTitle = title;
    			friendsRequsetText = text;
    			friendsRequsetAction = action;
    			friendsRequsetObject = object;
    			
    			friendsRequestCallbacks = true;
    			loginVkontakte();
    		}
    	}
    	else {
    		
			friendsRequestCallbacks = false;

			// ids are sent in groups of three per request
			List<String> chunks = new ArrayList<String>();
			String chunk = "";
			int part = 0;
			
			// Empty entries from doubled separators are skipped below. For "1;2;;3;4" the chunks
			// are "1;2;3" and "4".
			String[] split = ids.split(";");

			for (String item : split) {
				
				if (item != null && item.length() > 0) {
					
					if (chunk.length() == 0) {
						
						chunk = item;
					}
					else {
						
						chunk = chunk + ";" + item;
					}
					
					part++;
					
					if (part >= 3) {

						chunks.add(chunk);
						part = 0;
						chunk = "";
					}
				}
			}
			
			// A final group with fewer than three ids is still sent.
			if (chunk.length() > 0)
				chunks.add(chunk);
			
			for (String i : chunks) {
		
				// Each chunk is sent with a trailing separator, for example "1;2;3;".
				String friends = i + ";";
				
				Log.d("AndroidLog", "sendRequestToFriends " + action + " : " + friends);
							
				VKRequest addFriendsRequest = new VKRequest("execute.friendsRequestCustom", VKParameters.from("friends", friends, "text", text, "action", action, "object", object));

				addFriendsRequest.executeWithListener(new FriendsRequestListener(this));
			}
    	}
	}

	private static class SdkListener extends VKSdkListener {
	    final VkontakteAdapter adapter;
    
	    SdkListener(VkontakteAdapter adapter) {
	    	super();
	    	this.adapter = adapter;
	    }	
	    
		@Override
	    public void onCaptchaError(VKError captchaError) {
	    	new VKCaptchaDialog(captchaError).show();
	    }

	    @Override
	    public void onTokenExpired(VKAccessToken expiredToken) {
	    	// Reauthorizes with the same scopes, but without raising loginHandling, so
	    	// onActivityResult will not report a failure for this attempt.
	    	VKSdk.authorize(VkontakteAdapter.sScope);
	    }

	    @Override
	    public void onAccessDenied(VKError authorizationError) {
	    	// Reports the failure, then drops every deferred action so the next call can queue
	    	// again and trigger a fresh login.
	    	JNIVkontakte.nativeOnLoginFailed(adapter.GetErrorCode(authorizationError));
	    	adapter.HandleVkErrorFromNSError(authorizationError);
	    	VkontakteAdapter.friendsRequestCallbacks = false;
	    	VkontakteAdapter.postWallCallbacks = false;
	    	VkontakteAdapter.requestFriendsListCallbacks = false;
	    }

	    @Override
	    public void onReceiveNewToken(VKAccessToken newToken) {
	        // The token is saved before handleLogin so that the next init restores the session.
	        newToken.saveTokenToSharedPreferences(VkontakteAdapter._activity, VkontakteAdapter.sTokenKey);
	    	Log.d("AndroidLog", "VK:onReceiveNewToken");
	        adapter.handleLogin(newToken);
	    }

	    @Override
	    public void onAcceptUserToken(VKAccessToken token) {
	    	// Only logged here: no token is sent to native code and pending actions are not
	    	// replayed.
	    	Log.d("AndroidLog", "VK:onAcceptUserToken");
	    }
	}

	/**
	 * Extracts the "items" array under "response" and hands it to native code as a JSON string. A
	 * missing key or malformed body raises JSONException, which is reported as failure -1.
	 */
	private static class FriendsListListener extends VKRequestListener {
	    final VkontakteAdapter adapter;
    
	    FriendsListListener(VkontakteAdapter adapter) {
	    	super();
	    	this.adapter = adapter;
	    }
    
	    @Override
	    public void onComplete(VKResponse response) {

	    	String responsStr = response.responseString;

	    	try {

				JSONObject root = new JSONObject(responsStr);
				JSONObject responsObj = root.getJSONObject("response");
				String str = responsObj.getJSONArray("items").toString();
			
				Log.d("AndroidLog", str);
			
				JNIVkontakte.nativeOnFriendsListSucceeceded(str);
			} 
	    	catch (JSONException e) {
			
				JNIVkontakte.nativeOnFriendsListFailed(-1);
			}
	    }

	    @Override
	    public void onError(VKError error) {

	    	JNIVkontakte.nativeOnFriendsListFailed(adapter.GetErrorCode(error));
	    	adapter.HandleVkErrorFromNSError(error);
	    }

	    /**
	     * Each failed attempt the SDK reports results in its own failure callback with -1.
	     */
	    @Override
	    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
    	
	    	JNIVkontakte.nativeOnFriendsListFailed(-1);
	    }
	}

	/**
	 * One instance is created per chunk request in sendRequestToFriends.
	 */
	private static class FriendsRequestListener extends VKRequestListener {
	    final VkontakteAdapter adapter;
    
	    FriendsRequestListener(VkontakteAdapter adapter) {
	    	super();
	    	this.adapter = adapter;
	    }	
		
	    @Override
	    public void onComplete(VKResponse response) {

	    	Log.d("AndroidLog", "sendRequestToFriends responce : " + response.responseString);
			JNIVkontakte.nativeOnRequestSucceeded();
	    }

	    @Override
	    public void onError(VKError error) {

			JNIVkontakte.nativeOnRequestFailed(adapter.GetErrorCode(error));
			adapter.HandleVkErrorFromNSError(error);            
	    }

	    @Override
	    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

			JNIVkontakte.nativeOnRequestFailed(-1);
	    }
	}

	/**
	 * Does not override attemptFailed, so native code hears only onComplete or onError.
	 */
	private static class WallPostListener extends VKRequestListener {
	    final VkontakteAdapter adapter;
    
	    WallPostListener(VkontakteAdapter adapter) {
	    	super();
	    	this.adapter = adapter;
	    }	
		
	    @Override
	    public void onComplete(VKResponse response) {
	    	super.onComplete(response);
			
			Log.d("AndroidLog", "Vkontakte nativeOnPostingCompleted");
			JNIVkontakte.nativeOnPostingCompleted();
	    }

	    @Override
	    public void onError(VKError error) {

			// apiError can be null here; GetErrorCode then yields -1.
			Log.d("AndroidLog", "Vkontakte Post error: " + error.apiError);				
			JNIVkontakte.nativeOnPostingFailed(adapter.GetErrorCode(error));
			adapter.HandleVkErrorFromNSError(error);
	    }	
	}

	/**
	 * Logs the outcome of the apps.deleteAppRequests call and notifies no other code.
	 */
	private static class ClearRequestsListener extends VKRequestListener {
	    final VkontakteAdapter adapter;
    
	    ClearRequestsListener(VkontakteAdapter adapter) {
	    	super();
	    	this.adapter = adapter;
	    }	
		
	    @Override
	    public void onComplete(VKResponse response) {
			Log.d("AndroidLog", "VK_clearRequests onComplete");
	    }

	    @Override
	    public void onError(VKError error) {
    	
			Log.d("AndroidLog", "VK_clearRequests onError " + error.errorMessage);
	    }

	    @Override
	    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {

	    	Log.d("AndroidLog", "VK_clearRequests attemptFailed");
	    }
	}
}
