package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook SDK's UiLifecycleHelper: hands the Facebook app's result for the
 * tracked share dialog call to the given callback, with the result's extras, or as an error when
 * the result has no extras or carries an "error" extra. The lifecycle methods have nothing to do.
 */
public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    /**
     * The status callback is ignored; the real helper passes session changes to it.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        FacebookDialog.PendingCall call = pendingCall;
        if (call == null || requestCode != FacebookDialog.REQUEST_CODE) {
            return;
        }
        pendingCall = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || extras.containsKey("error")) {
            callback.onError(call, new FacebookException(extras == null ? "no result" : extras.getString("error")), extras);
        } else {
            callback.onComplete(call, extras);
        }
    }
}
