/*
 * Something drawn over a page, whose rects are re-mapped whenever the page-to-screen matrix
 * changes.
 */
package com.pspdfkit.framework.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

public interface PageOverlay {
    void draw(Context context, Canvas canvas);
    void transformRects(Matrix previous, Matrix newPageToScreen);
}
