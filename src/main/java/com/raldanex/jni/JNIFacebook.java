/*
 * Bridges native code to the Facebook adapter singleton in both directions. Static Java methods
 * called from native code forward to FacebookAdapter, and the native methods declared here carry
 * results back. Every forwarding method except isAppInstalled first puts the adapter into its
 * handling state, through startHandling or by setting _facebookHadnling directly. Login and logout
 * also reset pending actions before that. The adapter instance is shared by all calls, so its
 * state carries over from one request to the next.
 */
package com.raldanex.jni;

import android.util.Log;

import com.raldanex.facebook.FacebookAdapter;
import com.raldanex.facebook.WallPostData;

public class JNIFacebook {
    /**
     * Native callbacks have no Java body; their code comes from the loaded native library, and
     * calling one before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeOnRequestSucceeded();

    public static native void nativeOnRequestFailed();

    public static native void nativeOnFriendsListSucceeceded(String str);

    public static native void nativeOnFriendsListFailed();

    public static native void nativeOnFriendsInvited();

    public static void sendRequestToFriends(String ids, String title, String text, String action,
                                            String object) {
        // The adapter is switched to handling before the request is issued, and the request
        // methods keep this order.
        FacebookAdapter.getInstance().startHandling();
        FacebookAdapter.getInstance().sendRequestToFriends(ids, title, text, action, object);
    }

    public static void requestFriendsList() {
        FacebookAdapter.getInstance().startHandling();
        FacebookAdapter.getInstance().requestFriendsList();
    }

    public static native void nativeOnLoginCompleted(String accessToken, String userId);

    public static native void nativeOnLoginFailed();

    public static void loginFacebook() {
        // Login and logout clear pending actions first, unlike the request methods, then start
        // handling, and only then issue the call.
        FacebookAdapter.getInstance().ResetPendingActions();
        FacebookAdapter.getInstance().startHandling();
        FacebookAdapter.getInstance().loginFacebook();
    }

    public static void logoutFacebook() {
        FacebookAdapter.getInstance().ResetPendingActions();
        FacebookAdapter.getInstance().startHandling();
        FacebookAdapter.getInstance().logoutFacebook();
    }

    public static native void nativeOnPostingCompleted();

    public static native void nativeOnPostingFailed();

    public static void postOnWallFacebook(String linkTitle,
                                          String linkUrl,
                                          String imageUrl,
                                          String linkSubtitle,
                                          String description,
                                          String message) {
        Log.v("AndroidLog", "FacebookJNI:linkTitle " + linkTitle);
        Log.v("AndroidLog", "FacebookJNI:linkUrl " + linkUrl);
        Log.v("AndroidLog", "FacebookJNI:imageUrl " + imageUrl);
        Log.v("AndroidLog", "FacebookJNI:linkSubtitle " + linkSubtitle);
        Log.v("AndroidLog", "FacebookJNI:description " + description);
        Log.v("AndroidLog", "FacebookJNI:message " + message);

        // Sets the handling flag field directly instead of calling startHandling, and does so
        // before the post data is built.
        FacebookAdapter.getInstance()._facebookHadnling = true;

        // All six arguments are copied into one WallPostData, which is the only thing the adapter
        // receives.
        WallPostData wpd = new WallPostData();

        wpd.setLinkTitle(linkTitle);
        wpd.setLinkUrl(linkUrl);
        wpd.setImageUrl(imageUrl);
        wpd.setLinkSubtitle(linkSubtitle);
        wpd.setDescription(description);
        wpd.setMessage(message);

        FacebookAdapter.getInstance().postOnWallFacebook(wpd);
    }

    public static boolean isAppInstalled() {
        return FacebookAdapter.getInstance().isAppInstalled();
    }
}
