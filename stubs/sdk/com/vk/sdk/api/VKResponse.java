package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKResponse: the answer's JSON.
 */
public class VKResponse {
    public String responseString;
}
