/*
 * Builds a JSON string describing the device and app: OS release and API level, manufacturer,
 * model and device, default locale, package name, app version name and code, plus fixed SDK
 * fields. It returns null only if a JSONException is thrown. Also holds the small response type
 * used by the network runnables.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device, the app and the SDK version as JSON.
 */
public final class SystemInfo {
    /**
     * Mutable pair of HTTP status code and body text, filled by PingRunnable and
     * VersionRequestRunnable.
     */
    static final class HttpResponse {
        int responseCode;
        String body;

        public HttpResponse(int responseCode, String body) {
            this.responseCode = responseCode;
            this.body = body;
        }
    }

    @Nullable
    public static String buildSystemInfoJson(@NonNull Context context) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("product_id", 2);
            // Release and API level joined by a slash; for example release "7.0" with SDK 24 gives
            // "7.0/24".
            jsonObject.put("system_version", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
            jsonObject.put("device_model", Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE);
            jsonObject.put("preferred_locale", Locale.getDefault().toString());
            jsonObject.put("bundle_id", context.getPackageName());

            // If the package is not found, only the app_version fields are left out and the rest
            // is still returned.
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                jsonObject.put("app_version", packageInfo.versionName);
                // The integer versionCode is sent as a string under the short-version key.
                jsonObject.put("app_version_short", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }

            // Pspdfkit
            jsonObject.put("pspdf_version", "3.3.2");
            jsonObject.put("pspdf_date", "2017-08-17T15:45:15Z");
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
