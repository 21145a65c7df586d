/*
 * Image view that tints its image with a color from a color state list, which is read from the
 * pspdf__tint attribute. Each time the drawable state changes, the color matching the current
 * state is applied as a color filter. If no state matches, the list's default color is used.
 * Without the attribute, no filter is set.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pspdfkit.PspdfkitResourceIds;

public class StateTintImageView extends AppCompatImageView {

    @Nullable
    private ColorStateList tintColors;

    public StateTintImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTintImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, PspdfkitResourceIds.StyleableResources.pspdf__StateTintImageView, defStyleAttr, 0);
        tintColors = typedArray.getColorStateList(PspdfkitResourceIds.StyleableResources.pspdf__StateTintImageView_pspdf__tint);
        // The typed array is recycled only after the color list has been read from it.
        typedArray.recycle();
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tintColors != null) {
            this.setColorFilter(tintColors.getColorForState(getDrawableState(), tintColors.getDefaultColor()));
        }
    }
}
