package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.PluralsRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.Locale;

/**
 * Looks up the library's strings in a given locale.
 */
public final class LocalizationProvider {

    /**
     * Returns the string of {@code resId} in {@code locale}.
     *
     * @param view The view the string is shown in, if any; the lookup itself does not need it.
     */
    @NonNull
    public String getLocalizedString(@NonNull Context context, @StringRes int resId, @NonNull Locale locale, @Nullable View view) {
        return getResources(context, locale).getString(resId);
    }

    /**
     * Returns the string of {@code resId} in {@code locale}, formatted with {@code args}.
     */
    @NonNull
    public String getLocalizedString(@NonNull Context context, @StringRes int resId, @NonNull Locale locale, @Nullable View view,
                                     Object... args) {
        return getResources(context, locale).getString(resId, args);
    }

    /**
     * Returns the quantity string of {@code resId} for {@code quantity} in {@code locale}, formatted with {@code args}.
     */
    @NonNull
    public String getLocalizedQuantityString(@NonNull Context context, @PluralsRes int resId, @NonNull Locale locale, @Nullable View view,
                                             int quantity, Object... args) {
        // The quantity only picks the plural form under the locale's rules. If the string prints
        // the number, it must also be among args.
        return getResources(context, locale).getQuantityString(resId, quantity, args);
    }

    @NonNull
    private static Resources getResources(@NonNull Context context, @NonNull Locale locale) {
        // The context's own resources serve its current locale; another locale needs a context
        // configured for it.
        if (locale.equals(ResourceStrings.getLocale(context))) {
            return context.getResources();
        }
        // Copied, so setting the locale does not change the context's own configuration. A new
        // context is created on each call for another locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources();
    }
}
