package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L {

    /**
     * True only if the app's package name matches a pattern in the license's "b" array. A null
     * context or license, or unparsable JSON, gives false.
     */
    static boolean containsMatchingPackage(@Nullable Context context, @Nullable String license, boolean defaultRequirement) {

        if (context == null || license == null) {
            return false;
        }

        // Extract the packages from the license.
        JSONArray packages;
        try {
            JSONObject licenseMetadata = new JSONObject(license);
            packages = licenseMetadata.optJSONArray("b");
        } catch (JSONException e) {
            // Return false if we can't parse the license.
            return false;
        }

        // If there are no packages in this licence we need to use a different method to determine
        // the requirement.
        if (packages == null) {
            // Without a "b" array the caller's defaultRequirement decides the result.
            return defaultRequirement;
        }

        // Get the package name and check against all given packages with possible wildcards.
        String packageName = context.getPackageName();
        try {
            for (int i = 0; i < packages.length(); ++i) {
                // Each entry is a glob: '*' matches any run and '?' one character. For example,
                // "com.example.*" becomes "^com\.example\..*$".
                String packageRegex = wildcardStringToRegex(packages.get(i).toString());
                if (packageName.matches(packageRegex)) {
                    return true;
                }

            }
        } catch (JSONException e) {
            // An unreadable entry ends the check with false, even if a later entry would match.
            return false;
        }

        return false;
    }


    @NonNull
    private static String wildcardStringToRegex(@NonNull final String original) {
        // Sized for the worst case, where every character gains an escape backslash.
        final StringBuilder regexBuilder = new StringBuilder(original.length() * 2);
        regexBuilder.append('^');
        for (int i = 0, length = original.length(); i < length; ++i) {
            final char currentChar = original.charAt(i);
            switch (currentChar) {
                case '*':
                    regexBuilder.append(".*");
                    break;
                case '?':
                    regexBuilder.append(".");
                    break;

                // escape special regex characters
                case '(':
                case ')':
                case '[':
                case ']':
                case '{':
                case '}':
                case '\\':
                case '.':
                case '^':
                case '$':
                case '|':
                    regexBuilder.append("\\").append(currentChar);
                    break;

                default:
                    regexBuilder.append(currentChar);
            }
        }
        regexBuilder.append('$');
        return regexBuilder.toString();
    }
}
