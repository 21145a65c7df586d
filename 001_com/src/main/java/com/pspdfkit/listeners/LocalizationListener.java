package com.pspdfkit.listeners;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.Locale;

/**
 * Lets an app supply its own text for strings the PDF UI shows. Every method must return a
 * non-null string. The locale is never null, while the view is null when the text is not tied to a
 * view. For plurals, quantity only picks the plural form; the format arguments fill the
 * placeholders separately.
 */
public interface LocalizationListener {

    /**
     * Returns the localization for the passed string.
     *
     * @param context         The context of the PdfActivity.
     * @param stringResId     The resource ID of the string to localize.
     * @param locale          The current locale of the document or the default locale if no locale was set.
     * @param annotation      The view the localization is done for, or null if not.
     * @return The localized string.
     */
    @NonNull
    String getLocalizedString(@NonNull Context context, @StringRes int stringResId, @NonNull Locale locale, @Nullable View annotation);

    /**
     * Returns the localization for the passed string.
     *
     * @param context         The context of the PdfActivity.
     * @param stringResId     The resource ID of the string to localize.
     * @param locale          The current locale of the document or the default locale if no locale was set.
     * @param annotation      The view the localization is done for, or null if not.
     * @param formatArguments a List of parameters for formatted Strings.
     * @return The localized string.
     */
    @NonNull
    String getLocalizedString(@NonNull Context context, @StringRes int stringResId, @NonNull Locale locale, @Nullable View annotation, Object... formatArguments);

    /**
     * Returns the localization for the passed string.
     *
     * @param context         The context of the PdfActivity.
     * @param stringResId     The resource ID of the plural string to localize.
     * @param locale          The current locale of the document or the default locale if no locale was set.
     * @param annotation      The view the localization is done for, or null if not.
     * @param quantity        The number according to which the string is currently pluralized.
     * @param formatArguments a List of parameters for formatted Strings.
     * @return The localized string.
     */
    @NonNull
    String getLocalizedQuantityString(@NonNull Context context, @PluralsRes int stringResId, @NonNull Locale locale, @Nullable View annotation, int quantity, Object... formatArguments);

}
