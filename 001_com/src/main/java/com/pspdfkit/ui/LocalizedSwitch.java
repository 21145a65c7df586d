package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * A switch whose label, when given in the layout as a string resource ({@code android:text="@string/..."}), is
 * looked up through the library's localization provider in the context's locale, as in {@link LocalizedTextView}.
 */
public class LocalizedSwitch extends SwitchCompat {

    public LocalizedSwitch(@NonNull Context context) {
        // A switch built in code has no layout attributes, so its text is not localized.
        super(context);
    }

    public LocalizedSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the localized text replaces the text SwitchCompat took from the
        // attributes.
        LocalizedTextView.localizeText(this, attrs);
    }

    public LocalizedSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LocalizedTextView.localizeText(this, attrs);
    }
}
