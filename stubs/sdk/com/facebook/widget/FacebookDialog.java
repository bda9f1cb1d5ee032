package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookDialog: the share dialog is the Facebook app
 * (com.facebook.katana), started for a result with the post's fields as extras; the result reaches
 * the Callback through UiLifecycleHelper.onActivityResult.
 */
public class FacebookDialog {
    /** The request code the Facebook app is started with. */
    public static final int REQUEST_CODE = 0xFB;
    private static final String APP = "com.facebook.katana";
    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /** True when the Facebook app is installed. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // Features are ignored: any installed Facebook app counts, with no check of its version.
        try {
            context.getPackageManager().getPackageInfo(APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall();
    }

    /**
     * What a share dialog may need of the Facebook app.
     */
    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /**
     * Builds a share dialog from the post's fields.
     */
    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(APP);

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            intent.putExtra("caption", caption);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }

    /**
     * Told the result of a presented dialog: its extras, or an error.
     */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /**
     * A presented dialog whose result is awaited.
     */
    public static class PendingCall {
    }
}
