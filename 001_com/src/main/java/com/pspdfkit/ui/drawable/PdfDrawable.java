package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A drawable drawn over a page, placed in PDF coordinates. The page view passes the transformation from PDF to view
 * coordinates whenever it changes.
 */
public abstract class PdfDrawable extends Drawable {

    /**
     * Called when the transformation from PDF to view coordinates has changed. Subclasses move their bounds with it.
     */
    public void updateTransformation(@NonNull Matrix transformationMatrix) {
    }

    /**
     * Gives this drawable the transformation from PDF to view coordinates and redraws it.
     */
    public final void setTransformation(@NonNull Matrix transformationMatrix) {
        // Subclasses move their bounds first, so the redraw requested next already uses the new
        // transformation.
        updateTransformation(transformationMatrix);
        invalidateSelf();
    }
}
