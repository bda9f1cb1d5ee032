package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' GoogleApiClient: connected once GameHelper signs the player in; the
 * games calls through a client that is not connected throw IllegalStateException.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        // Connects at once; the real connect is asynchronous.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
