package com.raldanex.jni;

import com.raldanex.vkontakte.VkontakteAdapter;

/**
 * Bridge to VkontakteAdapter; native callbacks carry an int code on failure.
 */
public class JNIVkontakte {

    public static native void nativeOnLoginCompleted(String userId, String accessToken, String email);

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

    public static void sendRequestToFriends(String title, String message, String cancelString, String deleteString,
                                            String resArray) {
        VkontakteAdapter.getInstance().sendRequestToFriends(title, message, cancelString, deleteString,
                resArray);
    }

    public static void requestFriendsList() {
        VkontakteAdapter.getInstance().requestFriendsList();
    }

    public static boolean isVKAuthorized() {
        return VkontakteAdapter.getInstance().isAuthorized();
    }

    public static void postOnWallVkontakte(String linkTitle, String linkUrl, String imageUrl, String linkSubtitle,
                                           String description, String message) {
        // Only description, linkUrl and imageUrl reach the adapter; linkTitle, linkSubtitle and
        // message are dropped, and description goes in the first slot.
        VkontakteAdapter.getInstance().postOnWallVkontakte(description, linkUrl, imageUrl);
    }

    public static void clearRequests() {
        VkontakteAdapter.getInstance().clearRequests();
    }


}
