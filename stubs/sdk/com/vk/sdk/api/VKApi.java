package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKApi: the wall.post request.
 */
public class VKApi {
    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest post(VKParameters params) {
            return new VKRequest("wall.post", params);
        }
    }
}
