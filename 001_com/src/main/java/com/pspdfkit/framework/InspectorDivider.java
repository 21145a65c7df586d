/*
 * Draws a horizontal divider under summary, preview and header views in the property inspector,
 * using the theme's list divider drawable. getItemOffsets reserves space below each such view, and
 * onDraw paints the divider into the space under the first view.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.HeaderInspectorView;
import com.pspdfkit.ui.inspector.views.PreviewInspectorView;
import com.pspdfkit.ui.inspector.views.SummaryInspectorView;

/**
 * Inspector divider decorator for the property inspector.
 */
public final class InspectorDivider extends PropertyInspector.ItemDecoration {
    /**
     * Stays null when the theme defines no list divider. Both callbacks then fall back to the base
     * decoration behaviour.
     */
    @Nullable
    private Drawable divider;

    /**
     * Creates a new divider using the android:listDivider property of the supplied context.
     */
    public InspectorDivider(@NonNull Context context) {
        // A null attribute set makes this read the value straight from the context's theme. The
        // array must be recycled once the drawable is taken.
        final TypedArray a = context.obtainStyledAttributes(null, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public final void getItemOffsets(@NonNull final Rect outRect, @NonNull final PropertyInspectorView view, @NonNull PropertyInspector parent) {
        super.getItemOffsets(outRect, view, parent);
        if (divider == null) return;
        // Draw dividers only after some views.
        if (!shouldDrawDivider(view)) return;

        // Reserves exactly the divider's own height below the view, so onDraw can paint into that
        // gap without overlapping the next view.
        outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public final void onDraw(@NonNull final Canvas canvas, @NonNull PropertyInspector parent) {
        if (divider == null) {
            super.onDraw(canvas, parent); // Fall back to the default drawing.
            return;
        }

        final int leftMargin = parent.getPaddingLeft();
        // The divider spans the parent's content area. For example, width 400 with 16 padding on
        // each side gives a span from 16 to 384.
        final int rightMargin = parent.getWidth() - parent.getPaddingRight();

        // Draws only when at least two views exist, and only beneath the view at index 0.
        if (parent.getInspectorViewCount() > 1) {
            final PropertyInspectorView view = parent.getInspectorView(0);
            if (!shouldDrawDivider(view)) return;
            final int top = view.getView().getBottom();

            divider.setBounds(leftMargin, top, rightMargin, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    /**
     * Summary, preview and header views are the only types that get a divider. Both callbacks use
     * this check, so the reserved offset and the drawn divider agree.
     */
    private static boolean shouldDrawDivider(@NonNull final PropertyInspectorView view) {
        return view instanceof SummaryInspectorView || view instanceof PreviewInspectorView || view instanceof HeaderInspectorView;
    }
}
