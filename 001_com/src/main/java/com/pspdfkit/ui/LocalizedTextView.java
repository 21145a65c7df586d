package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pspdfkit.framework.ResourceStrings;

/**
 * A text view whose text, when given in the layout as a string resource ({@code android:text="@string/..."}), is
 * looked up through the library's localization provider in the context's locale.
 */
public class LocalizedTextView extends AppCompatTextView {

    public LocalizedTextView(@NonNull Context context) {
        // A view built in code has no layout attributes, so its text is not localized.
        super(context);
    }

    public LocalizedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the localized text replaces the text the parent took from the
        // attributes.
        localizeText(this, attrs);
    }

    public LocalizedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        localizeText(this, attrs);
    }

    /**
     * Replaces the text of {@code view} by the localized string of the resource its layout attributes name as
     * {@code android:text}; a literal text or no text is left as it is.
     */
    static void localizeText(@NonNull android.widget.TextView view, @Nullable AttributeSet attrs) {
        if (attrs == null) return;
        // Only a resource reference gives an id. A literal text or no text gives the default 0 and
        // is left alone.
        final int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (textRes != 0) {
            view.setText(ResourceStrings.getLocalizedString(view.getContext(), textRes, view));
        }
    }
}
