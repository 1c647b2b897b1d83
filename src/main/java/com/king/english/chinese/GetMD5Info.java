/*
 * Fingerprints an installed package as the lowercase hex MD5 of its first signing certificate, and
 * returns "" on any failure.
 */
package com.king.english.chinese;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class GetMD5Info {

    // Hex MD5 of the package's signing certificate; "" when it has none.
    public static String getMD5Info(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, and its 16-byte digest becomes 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the byte 0x0a becomes "0a" rather than "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown package or a missing MD5 algorithm also gives "", the same as having no
            // signatures.
            return "";
        }
    }
}
