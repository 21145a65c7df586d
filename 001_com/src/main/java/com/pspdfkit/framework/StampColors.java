package com.pspdfkit.framework;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.StampAnnotation;

/**
 * Colors of stamp annotations, which take their color from the kind of stamp.
 */
public final class StampColors {

    @ColorInt private static final int APPROVED_COLOR = Color.rgb(0x2e, 0x7d, 0x32);
    @ColorInt private static final int REJECTED_COLOR = Color.rgb(0xc6, 0x28, 0x28);
    @ColorInt private static final int NEUTRAL_COLOR = Color.rgb(0x15, 0x65, 0xc0);

    /**
     * @return Green for approving stamps, red for refusing or warning ones, blue for the other
     * standard stamps, and the annotation's own color for a stamp that is not a standard one.
     */
    @ColorInt
    public static int getColor(@NonNull StampAnnotation stamp) {
        final StampAnnotation.StampType type = stamp.getStampType();
        if (type == null) {
            return stamp.getColor();
        }
        switch (type) {
            case APPROVED:
            case FINAL:
            case FOR_PUBLIC_RELEASE:
                return APPROVED_COLOR;
            case NOT_APPROVED:
            case EXPIRED:
            case NOT_FOR_PUBLIC_RELEASE:
            case CONFIDENTIAL:
            case TOP_SECRET:
                return REJECTED_COLOR;
            default:
                return NEUTRAL_COLOR;
        }
    }

    private StampColors() {
    }
}
