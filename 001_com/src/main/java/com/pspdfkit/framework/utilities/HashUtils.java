package com.pspdfkit.framework.utilities;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.Utils;

/**
 * Hashes that identify documents of the 1.5.0 viewer.
 */
public final class HashUtils {

    /**
     * @return A hex digest of the data (the same as {@link Utils#hash(byte[])}).
     */
    @NonNull
    public static String hash(@NonNull byte[] data) {
        return Utils.hash(data);
    }

    /**
     * @return A 64-bit hash of the string (FNV-1a over its characters).
     */
    public static long hashString(@NonNull String value) {
        // An empty string returns this starting value.
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < value.length(); i++) {
            // Each 16-bit char is mixed in whole, so for non-ASCII text the result differs from
            // FNV-1a over UTF-8 bytes; the multiply wraps modulo 2^64.
            hash ^= value.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    private HashUtils() {
    }
}
