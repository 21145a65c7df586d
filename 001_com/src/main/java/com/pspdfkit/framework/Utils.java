package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers.
 */
public final class Utils {

    /**
     * @return The SHA-1 digest of the data as a hexadecimal string.
     */
    @NonNull
    public static String hash(@NonNull byte[] data) {
        try {
            // SHA-1 gives 20 bytes, so the result is always 40 characters.
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            final StringBuilder result = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask gives 0 to 255, so each byte prints as exactly two digits, -1 as "ff".
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need not handle a missing algorithm.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return Whether both strings are {@code null} or equal.
     */
    public static boolean areEqual(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    private Utils() {
    }
}
