package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for GameHelper of Google's BaseGameUtils sample: the player signs in on start and when
 * asked (beginUserInitiatedSignIn), as if they accepted; the client is connected from then on.
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 1;
    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clients) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        beginUserInitiatedSignIn();
    }

    public void onStop() {
        client.disconnect();
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        // Succeeds at once here; real sign-in can show screens or fail.
        client.connect();
        listener.onSignInSucceeded();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
