package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A labelled row of color swatches: a tap on a swatch selects its color and tells the listener,
 * also when it was selected already.
 */
public class ColorPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    /**
     * Hears the color the user picks.
     */
    public interface OnColorPickedListener {
        void onColorPicked(@NonNull ColorPickerInspectorView view, @ColorInt int color);
    }

    /**
     * With a null listener, a tap only moves the selection ring.
     */
    public ColorPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull int[] colors,
                                    @ColorInt int selectedColor, @Nullable final OnColorPickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        final int padding = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);

        final TextView labelView = new TextView(context);
        labelView.setText(label);
        // The horizontal padding is twice the inspector padding, the same as the title of
        // PropertyInspector.
        labelView.setPadding(padding * 2, padding, padding * 2, 0);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Compact swatches are used because the palette sits under a label.
        final ColorPaletteInspectorView palette = new ColorPaletteInspectorView(context, colors, selectedColor, true);
        palette.setOnColorPickedListener(new ColorPaletteInspectorView.OnColorPickedListener() {
            @Override
            public void onColorPicked(@NonNull ColorPaletteInspectorView view, @ColorInt int color) {
                if (listener != null) {
                    // The pick is reported with this picker as its source, not the inner palette.
                    listener.onColorPicked(ColorPickerInspectorView.this, color);
                }
            }
        });
        addView(palette, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
