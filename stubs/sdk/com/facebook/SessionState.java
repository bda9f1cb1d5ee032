package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState: the states a stand-in Session goes through.
 */
public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
