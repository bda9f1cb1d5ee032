package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's WebDialog: instead of Facebook's web page, a dialog titled with
 * the action ("feed", "apprequests") that lists its parameters. Closing it with OK (or dismiss)
 * tells the OnCompleteListener the parameters; cancelling it tells a
 * FacebookOperationCanceledException.
 */
public class WebDialog extends AlertDialog {
    private boolean cancelled;

    WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
        super(context);
        setTitle(action);
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(key).append(": ").append(params.get(key)).append('\n');
        }
        setMessage(text);
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> { });
        setOnCancelListener(dialog -> cancelled = true);
        // A dialog built without a listener throws on dismiss here; the real WebDialog allows
        // none.
        setOnDismissListener(dialog -> listener.onComplete(cancelled ? null : params,
                cancelled ? new FacebookOperationCanceledException("cancelled") : null));
    }

    /**
     * Builds the dialog of an action.
     */
    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle params;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle params) {
            this.context = context;
            this.action = action;
            this.params = params;
        }

        public Builder setOnCompleteListener(OnCompleteListener onCompleteListener) {
            listener = onCompleteListener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, action, params, listener);
        }
    }

    /**
     * Builds the feed dialog of a wall post.
     */
    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            super(context, session, "feed", params);
        }
    }

    /**
     * Told how the dialog was closed.
     */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }
}
