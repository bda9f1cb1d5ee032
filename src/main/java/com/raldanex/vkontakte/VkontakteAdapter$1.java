package com.raldanex.vkontakte;

import android.util.Log;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;

class VkontakteAdapter$1 extends VKSdkListener {
    final VkontakteAdapter adapter;
    
    VkontakteAdapter$1(VkontakteAdapter adapter) {
    	super();
    	this.adapter = adapter;
    }	
	    
	@Override
    public void onCaptchaError(VKError captchaError) {
    	new VKCaptchaDialog(captchaError).show();
    }

    @Override
    public void onTokenExpired(VKAccessToken expiredToken) {
    	VKSdk.authorize(VkontakteAdapter.sScope);
    }

    @Override
    public void onAccessDenied(VKError authorizationError) {
    	JNIVkontakte.nativeOnLoginFailed(adapter.GetErrorCode(authorizationError));
    	adapter.HandleVkErrorFromNSError(authorizationError);
    	VkontakteAdapter.friendsRequestCallbacks = false;
    	VkontakteAdapter.postWallCallbacks = false;
    	VkontakteAdapter.requestFriendsListCallbacks = false;
    }

    @Override
    public void onReceiveNewToken(VKAccessToken newToken) {
        newToken.saveTokenToSharedPreferences(VkontakteAdapter._activity, VkontakteAdapter.sTokenKey);
    	Log.d("AndroidLog", "VK:onReceiveNewToken");
        adapter.handleLogin(newToken);
    }

    @Override
    public void onAcceptUserToken(VKAccessToken token) {
    	Log.d("AndroidLog", "VK:onAcceptUserToken");
    }
}
