package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pspdfkit.ui.inspector.views.ColorPaletteInspectorView;

/**
 * A row of the note editor's pickers that holds its color picker, centered across the row.
 */
public final class ColorPickerRow extends FrameLayout {

    public ColorPickerRow(@NonNull Context context, @NonNull ColorPaletteInspectorView colorPickerView) {
        super(context);
        // Wrapping its content lets the picker keep its own size, so horizontal gravity can center
        // it in the row.
        addView(colorPickerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }
}
