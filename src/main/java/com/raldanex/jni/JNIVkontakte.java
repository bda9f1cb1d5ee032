/*
 * Bridges native code to the VkontakteAdapter singleton. Static methods forward login, logout,
 * friend requests, the friends list, wall posts and request clearing, and native callbacks carry
 * results back. Unlike the Facebook bridge, its failure callbacks carry an int code, login
 * completion also carries a secret, and no call puts the adapter into a handling state first.
 */
package com.raldanex.jni;

import com.raldanex.vkontakte.VkontakteAdapter;

public class JNIVkontakte {

    public static native void nativeOnLoginCompleted(String accessToken, String userId, String secret);

    public static native void nativeOnLoginFailed(int code);

    public static native void nativeOnRequestSucceeded();

    public static native void nativeOnRequestFailed(int code);

    public static native void nativeOnHandleVkErrorCode(int code);

    public static native void nativeOnFriendsListSucceeceded(String jsFormatString);

    public static native void nativeOnFriendsListFailed(int code);

    public static native void nativeOnFriendsInvited();

    public static native void nativeOnPostingFailed(int code);

    public static native void nativeOnPostingCompleted();

    public static void loginVkontakte() {
        VkontakteAdapter.getInstance().loginVkontakte();
    }

    public static void logoutVkontakte() {
        VkontakteAdapter.getInstance().logoutVkontakte();
    }

    public static void sendRequestToFriends(String ids, String title, String text, String action,
                                            String object) {
        VkontakteAdapter.getInstance().sendRequestToFriends(ids, title, text, action,
                object);
    }

    public static void requestFriendsList() {
        VkontakteAdapter.getInstance().requestFriendsList();
    }

    /**
     * Returns the adapter's authorization state directly, with no call into native code.
     */
    public static boolean isVKAuthorized() {
        return VkontakteAdapter.getInstance().isAuthorized();
    }

    public static void postOnWallVkontakte(String linkTitle, String linkUrl, String imageUrl, String linkSubtitle,
                                           String description, String message) {
        // Only description, link URL and image URL are forwarded, with description first; link
        // title, subtitle and message are not used.
        VkontakteAdapter.getInstance().postOnWallVkontakte(description, linkUrl, imageUrl);
    }

    public static void clearRequests() {
        VkontakteAdapter.getInstance().clearRequests();
    }


}
