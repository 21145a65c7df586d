// Stand-in for the cloud content library: string helpers.
package com.box.androidsdk.content.utils;

public class SdkUtils {

    private SdkUtils() {
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True for null or empty. */
    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }
}
