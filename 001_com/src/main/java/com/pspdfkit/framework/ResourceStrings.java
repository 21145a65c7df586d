/*
 * Resolves string resources through the localization provider returned by Analytics, always
 * passing the context's current primary locale. It also formats the current date and time with the
 * date and time formats for that context. The getString overloads only forward to
 * getLocalizedString or getFormattedLocalizedString.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final public class ResourceStrings {

    public static Locale getLocale(@NonNull Context context) {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Resolves the provided string identifier and adds ellipsis.
     */
    public static String getEllipsizedString(@NonNull Context context, @StringRes int resId) {
        // Appends the single ellipsis character U+2026, not three dots, and resolves the string
        // without a view.
        return getLocalizedString(context, resId, null) + '\u2026';
    }

    @NonNull
    public static String getLocalizedString(@NonNull Context context, @StringRes int resId, @Nullable View view) {
        return Analytics.getLocalizationProvider().getLocalizedString(context, resId, getLocale(context), view);
    }


    /**
     * Same as {@link #getLocalizedString(Context, int, View)}.
     */
    @NonNull
    public static String getString(@NonNull Context context, @StringRes int resId, @Nullable View view) {
        return getLocalizedString(context, resId, view);
    }

    /**
     * Same as {@link #getLocalizedString(Context, int, View)} without a view.
     */
    @NonNull
    public static String getString(@NonNull Context context, @StringRes int resId) {
        return getLocalizedString(context, resId, null);
    }

    /**
     * Same as {@link #getFormattedLocalizedString(Context, int, View, Object...)}.
     */
    @NonNull
    public static String getString(@NonNull Context context, @StringRes int resId, @Nullable View view, Object... args) {
        return getFormattedLocalizedString(context, resId, view, args);
    }

    @NonNull
    public static String getFormattedLocalizedString(@NonNull Context context, @StringRes int resId, @Nullable View view, Object... args) {
        return Analytics.getLocalizationProvider().getLocalizedString(context, resId, getLocale(context), view, args);
    }
    @NonNull
    public static String getDateTimeString(@NonNull  Context context) {
        // These formats follow the context's date format and the user's 12 or 24 hour setting.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        // The time is read once, so the date and time parts describe the same moment; the result
        // has the shape "<date>, <time>".
        Date date = Calendar.getInstance().getTime();
        return String.format("%s, %s", dateFormat.format(date), timeFormat.format(date));
    }

    @NonNull
    public static String getDateString(@NonNull Context context) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        // Each of these two methods reads the clock on its own, so calling both may straddle a
        // change of minute or day.
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    @NonNull
    public static String getTimeString(@NonNull Context context) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        return timeFormat.format(Calendar.getInstance().getTime());
    }
}
