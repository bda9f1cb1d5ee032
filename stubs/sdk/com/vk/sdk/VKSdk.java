package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the VK SDK's VKSdk: keeps the listener and the token; authorize signs in as if the
 * user accepted, handing a new token to the listener on the main thread.
 */
public class VKSdk {
    private static VKSdkListener listener;
    private static VKAccessToken token;

    public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken savedToken) {
        listener = sdkListener;
        token = savedToken;
    }

    public static void authorize(String... scope) {
        authorize(scope, false, false);
    }

    public static void authorize(String[] scope, boolean revoke, boolean forceOAuth) {
        // Ignores scope and flags; real VK shows a login screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            token = new VKAccessToken(UUID.randomUUID().toString(), "1001", UUID.randomUUID().toString());
            listener.onReceiveNewToken(token);
        });
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }

    public static VKAccessToken getAccessToken() {
        return token;
    }
}
