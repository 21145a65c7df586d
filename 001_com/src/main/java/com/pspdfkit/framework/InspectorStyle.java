/*
 * Reads the property inspector's sizes and colours from the context into a value object, once, at
 * creation. Item height, background colour and text colour come from styled attributes with
 * fallbacks. The accent colour comes from the theme's accent attribute with a colour resource as
 * fallback. The remaining sizes come straight from dimension resources.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;

public final class InspectorStyle {
    /**
     * This is the only non-final field, so callers can replace the accent colour after creation.
     */
    @ColorInt
    public int accentColor;
    @ColorInt
    private final int backgroundColor;
    public final int itemHeight;
    public final int padding;
    public final int previewItemHeight;
    @ColorInt
    public final int textColor;
    public final float textSize;
    public final int verticalPadding;

    @NonNull
    public static InspectorStyle from(@NonNull Context context) {
        return new InspectorStyle(context);
    }

    private InspectorStyle(@NonNull Context context) {
        // This is the same attribute set that BottomSheetLayout reads. It is recycled once its
        // three values are read, because the later values come from other sources.
        TypedArray attrs = PropertyInspectorHelper.obtainStyledAttributes3(context);
        this.itemHeight = attrs.getDimensionPixelSize(StyleableResources.pspdf__PropertyInspector_pspdf__itemHeight, context.getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_item_height));
        this.backgroundColor = attrs.getColor(StyleableResources.pspdf__PropertyInspector_pspdf__backgroundColor, -1);
        this.textColor = attrs.getColor(StyleableResources.pspdf__PropertyInspector_pspdf__textColor, -7829368);
        attrs.recycle();
        this.accentColor = ThemeHelper.getAttrColorOrDefault(context, AttrResources.colorAccent, ColorResources.pspdf__color_dark);
        // textSize stays in fractional pixels, while getDimensionPixelSize gives the other sizes
        // as whole pixels.
        this.textSize = context.getResources().getDimension(DimenResources.pspdf__inspector_text_size);
        this.previewItemHeight = context.getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_preview_item_height);
        this.padding = context.getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);
        this.verticalPadding = context.getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_vertical_padding);
    }
}
