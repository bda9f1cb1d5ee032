package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKError; an API error carries the API's code in apiError.
 */
public class VKError {
    public VKError apiError;
    public int errorCode;
    public String errorMessage;
}
