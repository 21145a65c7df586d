/*
 * Decides whether the running app's package name matches a wildcard list stored under key "b" of a
 * JSON object. Each entry is turned into an anchored regular expression and tried in order; the
 * first match returns true.
 */
package com.pspdfkit.framework;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageWhitelist {
    static boolean isPackageWhitelisted(Context context, JSONObject pspdfkitObject, boolean defaultValue) {
        // A missing context or object gives false, while a missing "b" array gives the caller's
        // default instead.
        if (context == null || pspdfkitObject == null) {
            return false;
        }

        JSONArray sandboxingWhitelist = pspdfkitObject.optJSONArray("b");
        if (sandboxingWhitelist == null) {
            return defaultValue;
        }

        String packageName = context.getPackageName();
        try {
            for (int i = 0; i < sandboxingWhitelist.length(); i++) {
                // toString() lets a non-string entry, such as a number, match by its text form.
                String whitelistEntry = sandboxingWhitelist.get(i).toString();
                String regexPattern = wildcardStringToRegex(whitelistEntry);
                if (packageName.matches(regexPattern)) {
                    return true;
                }
            }
            // Reached when no entry matched, which includes an empty array.
            return false;
        } catch (JSONException ignored) {
            // An unreadable entry ends the search with false, even if a later entry would have
            // matched.
            return false;
        }
    }

    /**
     * Turns a wildcard into a full-match regex: * becomes .* and ? becomes a single dot. For
     * example, "a.b*" becomes "^a\.b.*$", which matches "a.bcd" but not "axb".
     */
    private static String wildcardStringToRegex(String patternString) {
        StringBuilder sb = new StringBuilder(patternString.length() * 2);
        sb.append('^');
        char regexChar;
        for (int i = 0, length = patternString.length(); i < length; i ++) {
            switch (regexChar = patternString.charAt(i)) {
                case '*':
                    sb.append(".*");
                    break;

                case '?':
                    sb.append(".");
                    break;

                case '^':
                case '$':
                case '.':
                case '(':
                case ')':
                case '[':
                case ']':
                case '{':
                case '}':
                case '|':
                case '\\':
                    // A metacharacter gets a backslash, then falls through to append itself, so it
                    // matches literally.
                    sb.append("\\");
                    //noinspection fallthrough
                default:
                    sb.append(regexChar);
                    break;
            }
        }
        sb.append('$');
        return sb.toString();
    }
}
