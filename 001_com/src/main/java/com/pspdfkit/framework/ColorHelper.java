/*
 * Static color helpers for UI code, all working on packed ARGB ints through Android's Color and
 * the support library's ColorUtils. getContrastingTextColor picks the theme's foreground or
 * inverse foreground color, whichever contrasts more with a background, and then lowers its alpha
 * as far as contrast allows. The other helpers blend a color over white or black, darken it in LAB
 * space, lighten its channels, and test or force alpha. No state is kept between calls.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;

public final class ColorHelper {

    public static int getContrastingTextColor(
            @NonNull Context context, @ColorInt int backgroundColor) {
        // Attribute order in this array fixes the indices read below: 0 is the dark foreground and
        // 1 is the light inverse foreground, with black and white as fallbacks.
        final TypedArray theme =
                context.getTheme()
                        .obtainStyledAttributes(
                                new int[] {
                                    android.R.attr.colorForeground,
                                    android.R.attr.colorForegroundInverse
                                });
        final int dark = theme.getColor(0, Color.BLACK);
        final int light = theme.getColor(1, Color.WHITE);
        theme.recycle();

        // disregard transparency of background
        backgroundColor =
                Color.argb(
                        255,
                        Color.red(backgroundColor),
                        Color.green(backgroundColor),
                        Color.blue(backgroundColor));

        // ColorUtils.calculateContrast rejects a translucent background, which is why alpha was
        // forced to 255 just above.
        final double darkContrast = ColorUtils.calculateContrast(dark, backgroundColor);
        final double lightContrast = ColorUtils.calculateContrast(light, backgroundColor);
        // On a tie the light color wins.
        final int color = darkContrast > lightContrast ? dark : light;
        // calculateMinimumAlpha returns the lowest alpha that still reaches a 7:1 contrast ratio,
        // or -1 when even full opacity cannot reach it. In that case the color is returned with
        // its theme alpha unchanged.
        final int minAlpha = ColorUtils.calculateMinimumAlpha(color, backgroundColor, 7.0f);
        return minAlpha < 0 ? color : ColorUtils.setAlphaComponent(color, minAlpha);
    }

    @ColorInt
    public static int withWhiteOverlay(@ColorInt int color) {
        // Alpha 100 of 255 keeps about 39% of the color. For example, opaque black becomes (155,
        // 155, 155), because 255 − 100 = 155.
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(color, 100), Color.WHITE);
    }

    @ColorInt
    public static int withBlackOverlay(@ColorInt int color) {
        // At alpha 128 the color is roughly halved toward black. For example, white becomes about
        // (128, 128, 128).
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(color, 128), Color.BLACK);
    }

    @ColorInt
    public static int dimColor(@ColorInt int color) {
        // A value of 0 (fully transparent black) is treated as white, so the result is a light
        // gray rather than black.
        if (color == 0) {
            color = Color.WHITE;
        }

        double[] temp = new double[3];
        ColorUtils.RGBToLAB(Color.red(color), Color.green(color), Color.blue(color), temp);
        // Only lightness (L) is cut by 10%; a and b keep the hue. LABToColor returns an opaque
        // color, so any input alpha is lost.
        temp[0] *= 0.9f;

        return ColorUtils.LABToColor(temp[0], temp[1], temp[2]);
    }

    /**
     * Lightens each color channel by the given fraction, keeping the alpha.
     */
    public static int lighten(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Each channel is clamped at 1.0 before scaling back, and the result is truncated. For
        // example, channel 0 with fraction 0.5 gives 127 (from 127.5), and 200 with fraction 0.5
        // clamps to 255.
        red = (int) (Math.min(red / 255.f + fraction, 1) * 255.f);
        green = (int) (Math.min(green / 255.f + fraction, 1) * 255.f);
        blue = (int) (Math.min(blue / 255.f + fraction, 1) * 255.f);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    public static boolean areOpaqueOrTransparent(@ColorInt final int... colors) {
        for (@ColorInt int color : colors) {
            // Only exact 0 counts as transparent; other alpha‑0 colors fail the check. Empty input
            // returns true.
            if (Color.alpha(color) != 255 && color != Color.TRANSPARENT) {
                return false;
            }
        }
        return true;
    }

    @ColorInt
    public static int makeOpaque(@ColorInt int color) {
        // 0 stays fully transparent, while any other color, including alpha‑0 non-black ones,
        // becomes opaque.
        return color == 0 ? color : ColorUtils.setAlphaComponent(color, 255);
    }
}
