/*
 * Checks the VK calls of JNIVkontakte: login state, wall posts, friend lists, friend requests and
 * errors. Results are compared as strings against Native.calls and against the request lines
 * logged under the tag VKRequest. VKRequest.friends and VKRequest.failNext set what the next
 * requests answer. Each test starts a new activity and clears the recorded calls.
 */
package com.raldanex.vkontakte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldanex.jni.JNIVkontakte;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.Device;
import standin.Native;

@RunWith(RobolectricTestRunner.class)
public class VkontakteTest {

    @Before
    public void start() {
        Device.start();
        Native.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the expected login report from the current token, so it is used only once a login has
     * happened.
     */
    private static String loginCall() {
        VKAccessToken token = VKSdk.getAccessToken();
        return "JNIVkontakte.nativeOnLoginCompleted[" + token.accessToken + ", " + token.userId + ", " + token.secret + "]";
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag("VKRequest").stream().map(log -> log.msg).toList();
    }

    @Test
    public void loginLastsUntilLogout() {
        assertFalse(JNIVkontakte.isVKAuthorized());
        JNIVkontakte.loginVkontakte();
        idle();
        assertEquals(List.of(loginCall()), Native.calls);
        assertTrue(JNIVkontakte.isVKAuthorized());
        // Relaunching the activity keeps the login; only logoutVkontakte ends it.
        Device.start();
        assertTrue(JNIVkontakte.isVKAuthorized());
        JNIVkontakte.logoutVkontakte();
        assertFalse(JNIVkontakte.isVKAuthorized());
    }

    @Test
    public void postLogsInFirst() {
        // Posting without a login logs in first. Only the description, link and image reach
        // wall.post: the description and link are joined by a space as the message, and the image
        // is the attachment.
        JNIVkontakte.postOnWallVkontakte("title", "http://link", "http://image", "subtitle", "description", "message");
        idle();
        assertEquals(List.of(loginCall(), "JNIVkontakte.nativeOnPostingCompleted[]"), Native.calls);
        assertEquals(List.of("wall.post {owner_id=" + VKSdk.getAccessToken().userId
                + ", attachments=http://image, message=description http://link}"), sent());
    }

    @Test
    public void friendsList() throws Exception {
        VKRequest.friends.put(new JSONObject().put("id", 11).put("first_name", "Ann"))
                .put(new JSONObject().put("id", 12).put("first_name", "Bob"));
        JNIVkontakte.requestFriendsList();
        idle();
        assertEquals(List.of(loginCall(), "JNIVkontakte.nativeOnFriendsListSucceeceded["
                + "[{\"id\":11,\"first_name\":\"Ann\"},{\"id\":12,\"first_name\":\"Bob\"}]]"), Native.calls);
    }

    @Test
    public void requestsGoInThrees() {
        // Ids are split on ';' and the empty entry between 4 and 5 is skipped. They go out three
        // to a request, each followed by ';': seven ids make 1;2;3;, 4;5;6; and 7;, so three
        // requests and three success reports.
        JNIVkontakte.sendRequestToFriends("1;2;3;4;;5;6;7", "title", "text", "action", "object");
        idle();
        String done = "JNIVkontakte.nativeOnRequestSucceeded[]";
        assertEquals(List.of(loginCall(), done, done, done), Native.calls);
        String call = "execute.friendsRequestCustom {friends=%s, text=text, action=action, object=object}";
        assertEquals(List.of(call.formatted("1;2;3;"), call.formatted("4;5;6;"), call.formatted("7;")), sent());
    }

    @Test
    public void clearRequests() {
        JNIVkontakte.clearRequests();
        idle();
        assertEquals(List.of("apps.deleteAppRequests {}"), sent());
    }

    @Test
    public void errorsReachFailureCallbackAndHandler() {
        JNIVkontakte.loginVkontakte();
        idle();
        Native.calls.clear();
        // Each failNext is set just before its call and is overwritten before idle, yet the codes
        // come back as 7, 8 and 9, so each request takes the value current when it is made. Every
        // failure gives the call's own failed report and then nativeOnHandleVkErrorCode with the
        // same code.
        VKRequest.failNext = 7;
        JNIVkontakte.requestFriendsList();
        VKRequest.failNext = 8;
        JNIVkontakte.postOnWallVkontakte("", "", "", "", "", "");
        VKRequest.failNext = 9;
        JNIVkontakte.sendRequestToFriends("1", "", "", "", "");
        idle();
        String handled = "JNIVkontakte.nativeOnHandleVkErrorCode[%d]";
        assertEquals(List.of("JNIVkontakte.nativeOnFriendsListFailed[7]", handled.formatted(7),
                "JNIVkontakte.nativeOnPostingFailed[8]", handled.formatted(8),
                "JNIVkontakte.nativeOnRequestFailed[9]", handled.formatted(9)), Native.calls);
    }
}
