/*
 * Resolves the property inspector's theme styling and computes a page-to-view matrix with the page
 * zoom factored out.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.pspdfkit.R;
import com.pspdfkit.framework.views.document.DocumentView;

public final class PropertyInspectorHelper {

    /**
     * The styleable, theme attribute and fallback style are fixed together here and used as one
     * set by both styling methods.
     */
    private static final int[] propertyInspectorStyleable;
    private static final int propertyInspectorStyleAttr;
    private static final int propertyInspectorStyleRes;

    static {
        propertyInspectorStyleable = R.styleable.pspdf__PropertyInspector;
        propertyInspectorStyleAttr = R.attr.pspdf__propertyInspectorStyle;
        propertyInspectorStyleRes = R.style.pspdf__PropertyInspector;
    }

    /**
     * Reads the styleable attributes through the theme attribute, falling back to the default
     * style. As with any obtainStyledAttributes result, the caller must recycle the returned
     * TypedArray.
     */
    @NonNull
    public static TypedArray obtainStyledAttributes3(@NonNull final Context context) {
        return context.getTheme().obtainStyledAttributes(null, PropertyInspectorHelper.propertyInspectorStyleable, PropertyInspectorHelper.propertyInspectorStyleAttr, PropertyInspectorHelper.propertyInspectorStyleRes);
    }

    @StyleRes
    public static int getStyleResource(@NonNull final Context context) {
        return ThemeHelper.getAttrStyleResource(context, PropertyInspectorHelper.propertyInspectorStyleAttr, PropertyInspectorHelper.propertyInspectorStyleRes);
    }

    @NonNull
    public static Matrix getZoomCompensatedMatrix(@NonNull final DocumentView pdfUiFragment, @Nullable Matrix transform) {
        // A null transform is replaced with a new Matrix; otherwise the given matrix is reused and
        // returned.
        if (transform == null) {
            transform = new Matrix();
        }
        final int pageIndex = pdfUiFragment.getPage();
        final float zoomScale = pdfUiFragment.getLayoutManager().getPageZoom(pageIndex);
        pdfUiFragment.getPageToViewMatrix(pageIndex, transform);
        // Post-scaling by the inverse of the page zoom divides the zoom out of the mapping; at
        // zoom 2.0 the factor is 0.5.
        final float n = 1.0f / zoomScale;
        transform.postScale(n, n);
        return transform;
    }


}
