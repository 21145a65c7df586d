package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for one-line titles.
 */
public final class TitleInputFilters {

    /**
     * @return A filter that drops line breaks from typed or pasted text, since a title is one line.
     */
    @NonNull
    public static InputFilter createFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The copy is built only when a break is found, so plain input passes untouched,
                // spans included.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n' || source.charAt(i) == '\r') {
                        // Line feeds and carriage returns both go, so "a\r\nb" becomes "ab"; the
                        // returned builder carries none of the source's spans.
                        final StringBuilder kept = new StringBuilder(end - start);
                        for (int j = start; j < end; j++) {
                            final char c = source.charAt(j);
                            if (c != '\n' && c != '\r') {
                                kept.append(c);
                            }
                        }
                        return kept;
                    }
                }
                // Keep the input as it is.
                return null;
            }
        };
    }

    private TitleInputFilters() {
    }
}
