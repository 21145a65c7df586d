package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Joins parts of a text with a separator, leaving out the parts that are empty.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    /**
     * @param separator Put between two non-empty parts.
     * @param parts     The parts in order; {@code null} and empty parts are left out.
     * @return The non-empty parts joined by the separator, or an empty text if no part has text.
     */
    @NonNull
    public static String join(@NonNull String separator, @Nullable String... parts) {
        final StringBuilder builder = new StringBuilder();
        // A null parts array gives an empty text, the same as parts that are all empty.
        if (parts == null) {
            return "";
        }
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // The separator goes only between kept parts: join(", ", "a", null, "", "b") gives "a,
            // b", never a leading or doubled separator.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
