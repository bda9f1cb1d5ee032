package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Stand-in for the VK SDK's VKUtil: the SHA-1 fingerprints of a package's signing certificates.
 */
public class VKUtil {
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            String[] fingerprints = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray());
                fingerprints[i] = HexFormat.of().withUpperCase().formatHex(digest);
            }
            return fingerprints;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
