package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status: the status code of a call's answer.
 */
public interface Status {
    int getStatusCode();
}
