package com.vk.sdk;

/**
 * Stand-in for the VK SDK's VKScope: the access rights the game asks for.
 */
public class VKScope {
    public static final String FRIENDS = "friends", WALL = "wall", OFFLINE = "offline", NOTIFY = "notify";
}
