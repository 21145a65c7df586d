package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Writes a color as text for usage events: {@code #RRGGBB} for opaque colors, else {@code #AARRGGBB}.
 */
public final class ColorValueFormatter {

    private ColorValueFormatter() {
    }

    @NonNull
    public static String format(@ColorInt int color) {
        // The unsigned shift reads alpha as 0 to 255. For example, 0xFF336699 gives "#336699" and
        // 0x80336699 gives "#80336699".
        if ((color >>> 24) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        return String.format("#%08X", color);
    }
}
