package com.vk.sdk.api;

import java.util.LinkedHashMap;

/**
 * Stand-in for the VK SDK's VKParameters: a request's parameters, in order.
 */
public class VKParameters extends LinkedHashMap<String, Object> {
    public static VKParameters from(Object... namesAndValues) {
        VKParameters params = new VKParameters();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
