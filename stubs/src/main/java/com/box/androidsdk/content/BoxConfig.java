// Stand-in for the cloud content library: settings read by the preview.
package com.box.androidsdk.content;

public class BoxConfig {

    /** Whether preview windows are marked secure (no screenshots). */
    public static boolean IS_FLAG_SECURE = false;

    private BoxConfig() {
    }
}
