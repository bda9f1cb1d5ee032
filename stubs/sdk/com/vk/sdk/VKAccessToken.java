package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the VK SDK's VKAccessToken: a sign-in, saved to and loaded from the default
 * SharedPreferences under the key given.
 */
public class VKAccessToken {
    public final String accessToken, userId, secret;

    VKAccessToken(String accessToken, String userId, String secret) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.secret = secret;
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, accessToken + " " + userId + " " + secret).apply();
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        String[] parts = saved.split(" ");
        return new VKAccessToken(parts[0], parts[1], parts[2]);
    }
}
