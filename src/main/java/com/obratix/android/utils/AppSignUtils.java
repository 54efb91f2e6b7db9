/*
 * Produces a hex digest of the app's first signing certificate. getSignatures reads the running
 * package's signatures from PackageManager, digest hashes the first one's bytes with
 * MessageDigest, and toHex formats the hash as lowercase hex. Lookup or hashing failures come back
 * as fixed message strings instead of a digest.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignUtils {

    /**
     * A NoSuchAlgorithmException from getInstance propagates to getAppSignature, which returns get
     * sign failed.
     */
    private static String digest(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("");
        md.update(bytes);
        bytes = md.digest();
        return toHex(bytes);
    }

    /**
     * 获取应用签名
     */
    public static String getAppSignature(Context context) {


        Signature[] signs = getSignatures(context, context.getPackageName());

        if (signs != null) {
            // Both an empty array and a null array give signs is null. When several signatures
            // exist, only signs[0] is hashed.
            if (signs.length == 0) {
                return "signs is null";
            } else if (signs.length > 0) {
                Signature sign = signs[0];
                try {
                    return digest(sign.toByteArray());
                } catch (Exception e) {
                    return "get sign failed";
                }
            }
        }
        return "signs is null";
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        // A null or empty name, or any Throwable from the package lookup, yields null.
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (info != null) {
                return info.signatures;
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null)
            return null;

        StringBuilder hexString = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte into 0..255 before base-16 formatting, and
            // single digits are left-padded. For example, byte -1 gives ff, and byte 10 gives a,
            // padded to 0a.
            String hex = Integer.toString(0xFF & bytes[i], 16);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }
}
