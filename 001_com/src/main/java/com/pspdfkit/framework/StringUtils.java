package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import java.text.Normalizer;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return The text in Unicode compatibility composition (ligatures of a PDF's text become their letters), with every
     * run of white space (line breaks of the page text) made one space and none at either end.
     */
    @NonNull
    public static String normalize(@NonNull String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC).replaceAll("\\s+", " ").trim();
    }
}
