package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' PendingResult: hands a call's answer to the callback.
 */
public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);
}
