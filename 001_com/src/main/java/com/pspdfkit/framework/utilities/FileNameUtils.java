package com.pspdfkit.framework.utilities;

import android.support.annotation.NonNull;

/**
 * Helpers for file names.
 */
public final class FileNameUtils {

    /**
     * Makes a document title from a file name or path: the last path segment without its extension, e.g.
     * {@code "docs/Report 2017.pdf"} gives {@code "Report 2017"}.
     */
    @NonNull
    public static String titleFromFileName(@NonNull String fileName) {
        String name = fileName;
        final int slash = name.lastIndexOf('/');
        // Only '/' splits segments; a path ending in '/' gives an empty title.
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        final int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot: ".profile" stays as is, and "a.b.pdf" loses only ".pdf".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }

    private FileNameUtils() {
    }
}
