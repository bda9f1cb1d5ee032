package com.vk.sdk.api.model;

/**
 * Stand-in for the VK SDK's model of a wall.post answer; the game does not read it.
 */
public class VKWallPostResult {
}
