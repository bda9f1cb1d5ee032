package com.raldanex.vkontakte;

import android.util.Log;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

class VkontakteAdapter$4 extends VKRequestListener {
    final VkontakteAdapter adapter;
    
    VkontakteAdapter$4(VkontakteAdapter adapter) {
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

		Log.d("AndroidLog", "Vkontakte Post error: " + error.apiError);				
		JNIVkontakte.nativeOnPostingFailed(adapter.GetErrorCode(error));
		adapter.HandleVkErrorFromNSError(error);
    }	
}
