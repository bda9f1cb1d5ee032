package com.raldanex.vkontakte;

import android.util.Log;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

class VkontakteAdapter$5 extends VKRequestListener {
    final VkontakteAdapter adapter;
    
    VkontakteAdapter$5(VkontakteAdapter adapter) {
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
