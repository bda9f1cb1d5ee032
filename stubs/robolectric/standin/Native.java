/*
 * Every shadowed method only passes its class, name and arguments to told, which prints the call
 * and appends it to the static calls list. A method without arguments is recorded with empty
 * brackets, as in JNIInnApp.nativeOnVerifyProductsListFailed[]. The list keeps growing across
 * calls until a test or Device.launch clears it.
 */
package standin;

import com.raldanex.jni.JNIFacebook;
import com.raldanex.jni.JNIGooglePlay;
import com.raldanex.jni.JNIHockey;
import com.raldanex.jni.JNIInnApp;
import com.raldanex.jni.JNIUtils;
import com.raldanex.jni.JNIVkontakte;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's native side. The native methods of the com.raldanex.jni classes are the
 * game's C++ code, which is not in this project; these Robolectric shadows (listed in
 * robolectric.properties) take their place, and record and print each call, such as
 * "JNIFacebook.nativeOnLoginCompleted[token, id]", so that a run shows what the game was told.
 */
public final class Native {
    public static final List<String> calls = new ArrayList<String>();

    static void told(Class<?> jni, String method, Object... args) {
        String call = jni.getSimpleName() + "." + method + Arrays.toString(args);
        System.out.println("native <- " + call);
        calls.add(call);
    }

    @Implements(JNIFacebook.class)
    public static class Facebook {
        @Implementation protected static void nativeOnRequestSucceeded() { told(JNIFacebook.class, "nativeOnRequestSucceeded"); }
        @Implementation protected static void nativeOnRequestFailed() { told(JNIFacebook.class, "nativeOnRequestFailed"); }
        @Implementation protected static void nativeOnFriendsListSucceeceded(String json) { told(JNIFacebook.class, "nativeOnFriendsListSucceeceded", json); }
        @Implementation protected static void nativeOnFriendsListFailed() { told(JNIFacebook.class, "nativeOnFriendsListFailed"); }
        @Implementation protected static void nativeOnFriendsInvited() { told(JNIFacebook.class, "nativeOnFriendsInvited"); }
        @Implementation protected static void nativeOnLoginCompleted(String accessToken, String userId) { told(JNIFacebook.class, "nativeOnLoginCompleted", accessToken, userId); }
        @Implementation protected static void nativeOnLoginFailed() { told(JNIFacebook.class, "nativeOnLoginFailed"); }
        @Implementation protected static void nativeOnPostingCompleted() { told(JNIFacebook.class, "nativeOnPostingCompleted"); }
        @Implementation protected static void nativeOnPostingFailed() { told(JNIFacebook.class, "nativeOnPostingFailed"); }
    }

    @Implements(JNIVkontakte.class)
    public static class Vkontakte {
        @Implementation protected static void nativeOnLoginCompleted(String accessToken, String userId, String secret) { told(JNIVkontakte.class, "nativeOnLoginCompleted", accessToken, userId, secret); }
        @Implementation protected static void nativeOnLoginFailed(int code) { told(JNIVkontakte.class, "nativeOnLoginFailed", code); }
        @Implementation protected static void nativeOnRequestSucceeded() { told(JNIVkontakte.class, "nativeOnRequestSucceeded"); }
        @Implementation protected static void nativeOnRequestFailed(int code) { told(JNIVkontakte.class, "nativeOnRequestFailed", code); }
        @Implementation protected static void nativeOnHandleVkErrorCode(int code) { told(JNIVkontakte.class, "nativeOnHandleVkErrorCode", code); }
        @Implementation protected static void nativeOnFriendsListSucceeceded(String json) { told(JNIVkontakte.class, "nativeOnFriendsListSucceeceded", json); }
        @Implementation protected static void nativeOnFriendsListFailed(int code) { told(JNIVkontakte.class, "nativeOnFriendsListFailed", code); }
        @Implementation protected static void nativeOnFriendsInvited() { told(JNIVkontakte.class, "nativeOnFriendsInvited"); }
        @Implementation protected static void nativeOnPostingFailed(int code) { told(JNIVkontakte.class, "nativeOnPostingFailed", code); }
        @Implementation protected static void nativeOnPostingCompleted() { told(JNIVkontakte.class, "nativeOnPostingCompleted"); }
    }

    @Implements(JNIGooglePlay.class)
    public static class GooglePlay {
        @Implementation protected static void nativeOnRequestComplete() { told(JNIGooglePlay.class, "nativeOnRequestComplete"); }
        @Implementation protected static void nativeOnAchievUnlocked(String achievementId) { told(JNIGooglePlay.class, "nativeOnAchievUnlocked", achievementId); }
        @Implementation protected static void nativeOnSendRank(int rank) { told(JNIGooglePlay.class, "nativeOnSendRank", rank); }
        @Implementation protected static void nativeOnUserNotSigned() { told(JNIGooglePlay.class, "nativeOnUserNotSigned"); }
        @Implementation protected static void nativeOnRequsetFailed() { told(JNIGooglePlay.class, "nativeOnRequsetFailed"); }
    }

    @Implements(JNIInnApp.class)
    public static class InnApp {
        @Implementation protected static void nativeOnPurchaseProductCompleted(String itemId, String additionalParameters, String token, String originalJson, String signature) { told(JNIInnApp.class, "nativeOnPurchaseProductCompleted", itemId, additionalParameters, token, originalJson, signature); }
        @Implementation protected static void nativeOnPurchaseProductCanceled(String itemId, String additionalParameters) { told(JNIInnApp.class, "nativeOnPurchaseProductCanceled", itemId, additionalParameters); }
        @Implementation protected static void nativeOnPurchaseProductFailed(String itemId, String additionalParameters) { told(JNIInnApp.class, "nativeOnPurchaseProductFailed", itemId, additionalParameters); }
        @Implementation protected static void nativeOnPurchaseConsumed(String itemId, String token) { told(JNIInnApp.class, "nativeOnPurchaseConsumed", itemId, token); }
        @Implementation protected static void nativeOnPurchaseUnComsumedGetted(String productId, String additionalParameters, String token, String originalJson, String signature) { told(JNIInnApp.class, "nativeOnPurchaseUnComsumedGetted", productId, additionalParameters, token, originalJson, signature); }
        @Implementation protected static void nativeOnVerifyProductsListCompleted(String json) { told(JNIInnApp.class, "nativeOnVerifyProductsListCompleted", json); }
        @Implementation protected static void nativeOnVerifyProductsListFailed() { told(JNIInnApp.class, "nativeOnVerifyProductsListFailed"); }
    }

    @Implements(JNIUtils.class)
    public static class Utils {
        @Implementation protected static void nativeOnRemoteNotificationPushed() { told(JNIUtils.class, "nativeOnRemoteNotificationPushed"); }
        @Implementation protected static void nativeOnRemoteNotificationPushedCustom(String data) { told(JNIUtils.class, "nativeOnRemoteNotificationPushedCustom", data); }
    }

    @Implements(JNIHockey.class)
    public static class Hockey {
        @Implementation protected static void setUpBreakpad(String folder) { told(JNIHockey.class, "setUpBreakpad", folder); }
    }
}
