package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ResultCallback: receives a call's answer.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
