/*
 * Carries the size settings for placing a stamp, which AnnotationBoundsFunction reads: 32 minimum
 * and 250 maximum per side by default, with aspect-ratio keeping turned on.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;

public final class AnnotationBoundsCalculator {
    @NonNull public final Context context;
    float minWidth, minHeight;
    public boolean keepAspectRatio;
    public float maxWidth, maxHeight;

    public AnnotationBoundsCalculator(@NonNull Context context) {
        this.minWidth = 32.0f;
        this.minHeight = 32.0f;
        this.keepAspectRatio = true;
        this.maxWidth = 250.0f;
        this.maxHeight = 250.0f;
        this.context = context;
    }
}
