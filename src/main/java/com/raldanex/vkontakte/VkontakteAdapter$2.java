package com.raldanex.vkontakte;

import android.util.Log;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

import org.json.JSONException;
import org.json.JSONObject;

class VkontakteAdapter$2 extends VKRequestListener {
    final VkontakteAdapter adapter;
    
    VkontakteAdapter$2(VkontakteAdapter adapter) {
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

    @Override
    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
    	
    	JNIVkontakte.nativeOnFriendsListFailed(-1);
    }
}
