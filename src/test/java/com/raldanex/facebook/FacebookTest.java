/*
 * Robolectric tests that call JNIFacebook's static entry points against a launched AppActivity and
 * check, in order, the native callbacks recorded in Native.calls. Asynchronous work is completed
 * by idling the main looper, and web dialogs are closed through the shadow of the latest
 * AlertDialog. Each test starts with no active Session and an empty call list.
 */
package com.raldanex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.raldanex.jni.JNIFacebook;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Device;
import standin.Native;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Clearing the active Session makes each test log in from scratch.
        Session.setActiveSession(null);
        activity = Device.start();
        // Calls made while the activity started are dropped, so assertions see only the test's own
        // calls.
        Native.calls.clear();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks have fired before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installFacebookApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** Closes the latest web dialog, after checking its action and that it lists the parameter. */
    private static void closeWebDialog(String action, String parameter, boolean cancel) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(action, shadowOf(dialog).getTitle());
        // Matching with the trailing newline checks the whole value, so "to: 1,2" does not pass on
        // a longer value such as "to: 1,23".
        assertTrue(shadowOf(dialog).getMessage().toString().contains(parameter + "\n"));
        // Cancelling and dismissing close the dialog in different ways, letting tests check both
        // outcomes.
        if (cancel) {
            dialog.cancel();
        } else {
            dialog.dismiss();
        }
        idle();
    }

    @Test
    public void loginThenLogout() {
        JNIFacebook.loginFacebook();
        idle();
        Session session = Session.getActiveSession();
        // Login reports the session's access token together with the user id set on Request.
        assertEquals(List.of("JNIFacebook.nativeOnLoginCompleted[" + session.getAccessToken() + ", " + Request.USER_ID + "]"),
                Native.calls);
        JNIFacebook.logoutFacebook();
        assertTrue(session.isClosed());
    }

    @Test
    public void wallPostLogsInFirstAndUsesTheAppWhenInstalled() {
        JNIFacebook.postOnWallFacebook("title", "http://link", "http://image", "subtitle", "description", "message");
        idle();
        // No session was open, so posting logged in first.
        assertTrue(Session.getActiveSession().isOpened());
        // Dismissing the feed dialog counts as a completed post.
        closeWebDialog("feed", "link: http://link", false);
        assertEquals(List.of("JNIFacebook.nativeOnPostingCompleted[]"), Native.calls);

        installFacebookApp();
        Native.calls.clear();
        JNIFacebook.postOnWallFacebook("title", "http://link", "http://image", "subtitle", "description", "message");
        idle();
        // With the app installed the post goes out as an intent to the app's package instead of a
        // web dialog.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        // A RESULT_OK whose completion gesture is "cancel" is still reported as a failed post.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", "cancel"));
        assertEquals(List.of("JNIFacebook.nativeOnPostingFailed[]"), Native.calls);
    }

    @Test
    public void friendsList() throws Exception {
        Request.friends.put(new JSONObject().put("id", "11").put("name", "Ann"))
                .put(new JSONObject().put("id", "12").put("name", "Bob"));
        JNIFacebook.requestFriendsList();
        idle();
        // The friends come back as one JSON array string.
        assertEquals(List.of("JNIFacebook.nativeOnFriendsListSucceeceded["
                + "[{\"id\":\"11\",\"name\":\"Ann\"},{\"id\":\"12\",\"name\":\"Bob\"}]]"), Native.calls);

        Native.calls.clear();
        JNIFacebook.requestFriendsList();
        JNIFacebook.logoutFacebook(); // the token is gone before the request runs
        idle();
        assertEquals(List.of("JNIFacebook.nativeOnFriendsListFailed[]"), Native.calls);
    }

    @Test
    public void friendRequestGoesToTheListedIds() {
        // The ids "1;;2;" are split on semicolons with the empty entries dropped, giving "1,2".
        JNIFacebook.sendRequestToFriends("1;;2;", "title", "text", "", "");
        idle();
        // The dialog is cancelled, yet the expected callback is nativeOnRequestSucceeded.
        closeWebDialog("apprequests", "to: 1,2", true);
        assertEquals(List.of("JNIFacebook.nativeOnRequestSucceeded[]"), Native.calls);
    }

    @Test
    public void appInstalled() {
        assertFalse(JNIFacebook.isAppInstalled());
        installFacebookApp();
        assertTrue(JNIFacebook.isAppInstalled());
    }

    @Test
    public void resultsWhileAnOperationIsHandledFailLogin() {
        String failed = "JNIFacebook.nativeOnLoginFailed[]";
        Intent other = new Intent("other");
        // Leaves another activity pending for request code 7, so results arrive that belong to
        // neither the login nor the post.
        activity.startActivityForResult(other, 7);
        JNIFacebook.postOnWallFacebook("", "", "", "", "", "");
        idle();
        // Four results for the other request end the pending login only once, with a single
        // nativeOnLoginFailed.
        for (int i = 0; i < 4; i++) {
            shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        }
        assertEquals(List.of(failed), Native.calls);
        JNIFacebook.postOnWallFacebook("", "", "", "", "", "");
        idle();
        // A cancelled result ends the second attempt's login the same way, adding one more
        // failure.
        shadowOf(activity).receiveResult(other, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(failed, failed), Native.calls);
    }
}
