package com.raldanex.vkontakte;

import android.util.Log;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

class VkontakteAdapter$3 extends VKRequestListener {
    final VkontakteAdapter adapter;
    
    VkontakteAdapter$3(VkontakteAdapter adapter) {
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
