package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: how a Request acts on its graph path.
 */
public enum HttpMethod {
    GET, DELETE
}
