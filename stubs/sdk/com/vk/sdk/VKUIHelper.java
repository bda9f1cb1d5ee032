package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the VK SDK's VKUIHelper; the stand-in VK shows no screens of its own.
 */
public class VKUIHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
