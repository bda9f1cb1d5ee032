/*
 * Declares native callbacks for login and send results, beside Java entry points for login,
 * logout, login status and sending text. The status check returns false and the other three do
 * nothing.
 */
package com.raldanex.jni;

public class JNITwitter {
    public static native void nativeOnLoginCompleted(String userId, String accessToken);

    public static native void nativeOnLoginFailed();

    public static native void nativeOnSendCompleted();

    public static native void nativeOnSendFailed();

    public static void TwitterLogout() {
    }

    public static void TwitterLogin() {
    }

    public static boolean TwitterIsLogin() {
        return false;
    }

    public static void TwitterSendText(String text) {
    }
}
