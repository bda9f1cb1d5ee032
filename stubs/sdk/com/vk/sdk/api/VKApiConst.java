package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKApiConst: VK API parameter names.
 */
public class VKApiConst {
    public static final String OWNER_ID = "owner_id", ATTACHMENTS = "attachments", MESSAGE = "message";
}
