package com.pspdfkit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pspdfkit.framework.ResourceStrings;

/**
 * A text view whose text, given as a string resource in its layout, is read through the library's localization
 * (so a host may replace the library's strings).
 */
public class LocalizedTextView extends AppCompatTextView {

    public LocalizedTextView(@NonNull Context context) {
        this(context, null);
    }

    public LocalizedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LocalizedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text}, defStyleAttr, 0);
        final int textRes = a.getResourceId(0, 0);
        a.recycle();
        if (textRes != 0) {
            setText(ResourceStrings.getLocalizedString(context, textRes, this));
        }
    }
}
