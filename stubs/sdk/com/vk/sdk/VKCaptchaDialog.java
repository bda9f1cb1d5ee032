package com.vk.sdk;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK SDK's captcha dialog; the stand-in VK never asks for a captcha.
 */
public class VKCaptchaDialog {
    public VKCaptchaDialog(VKError captchaError) {
    }

    /**
     * Shows nothing, unlike the real dialog.
     */
    public void show() {
    }
}
