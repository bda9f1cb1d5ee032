package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's Session: one active session whose access token is kept in the
 * context's SharedPreferences. Opening with login allowed signs in as if the user accepted; every
 * state change is told to the session's callbacks.
 */
public class Session {
    private static Session active;
    private final SharedPreferences prefs;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state;
    private String token;

    public Session(Context context) {
        prefs = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
        token = prefs.getString("token", null);
        state = token == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /** Opens a new active session; without login allowed, only with a token kept from an earlier login. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
        String state = bundle.getString("com.facebook.Session.state");
        if (state == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(state);
        session.token = bundle.getString("com.facebook.Session.token");
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        bundle.putString("com.facebook.Session.state", session.state.name());
        bundle.putString("com.facebook.Session.token", session.token);
    }

    /** Opens the session with the kept token, or with a new one as if the user accepted the login. */
    public void openForRead(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        prefs.edit().putString("token", token).apply();
        setState(SessionState.OPENED);
    }

    public void closeAndClearTokenInformation() {
        token = null;
        prefs.edit().remove("token").apply();
        setState(SessionState.CLOSED);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, since login starts no activity; the real Session handles its login
        // result.
        return false;
    }

    /**
     * Callbacks run at once on the calling thread; the real Session posts them to a handler.
     */
    private void setState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return token;
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Told of each state change of a session.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * How to open a session: the callback to add.
     */
    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }
}
