package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.framework.ColorHelper;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * Rows of color swatches; the selected color is ringed. A tap on a swatch selects its color and
 * tells the listener, also when it was selected already.
 */
public class ColorPaletteInspectorView extends LinearLayout implements PropertyInspectorView {

    /**
     * Fourteen colors, for example, give rows of 6, 6 and 2 swatches.
     */
    private static final int SWATCHES_PER_ROW = 6;

    /**
     * Hears the color the user picks.
     */
    public interface OnColorPickedListener {
        void onColorPicked(@NonNull ColorPaletteInspectorView view, @ColorInt int color);
    }

    @NonNull private final int[] colors;
    @NonNull private final View[] swatches;
    @ColorInt private int selectedColor;
    @Nullable private OnColorPickedListener listener;
    private boolean showSelectionIndicator = true;

    /**
     * @param colors The colors offered.
     * @param selectedColor The color shown as selected.
     * @param compact Whether the swatches are drawn small (as in a row under a label) rather than large.
     */
    public ColorPaletteInspectorView(@NonNull Context context, @NonNull int[] colors, @ColorInt int selectedColor, boolean compact) {
        super(context);
        setOrientation(VERTICAL);
        // The palette keeps its own copy, so later changes to the caller's array do not change the
        // swatches.
        this.colors = colors.clone();
        this.swatches = new View[colors.length];
        this.selectedColor = selectedColor;
        final int padding = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);
        setPadding(padding, padding / 2, padding, padding / 2);

        // Each swatch is 28 dp compact or 40 dp otherwise, plus 4 dp on every side. A full row is
        // 6 × 36 = 216 dp or 6 × 48 = 288 dp wide.
        final int size = ViewUtils.dpToPx(context, compact ? 28 : 40);
        final int margin = ViewUtils.dpToPx(context, 4);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // This is true for i = 0, so row is set before the first swatch is added to it.
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The click listener captures this color, not the loop index.
            final int color = colors[i];
            final View swatch = new View(context);
            // The description is the color as eight hex digits, alpha first, e.g. 0xFFFF0000 gives
            // #FFFF0000.
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickColor(color);
                }
            });
            final LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            swatches[i] = swatch;
        }
        // Shows the initial selection; the listener is not told.
        refreshSwatches();
    }

    public void setOnColorPickedListener(@Nullable OnColorPickedListener listener) {
        this.listener = listener;
    }

    /** Shows the given color as selected, without telling the listener. */
    public void setSelectedColor(@ColorInt int color) {
        selectedColor = color;
        refreshSwatches();
    }

    /** Whether the selected color's swatch is ringed. */
    public void setShowSelectionIndicator(boolean showSelectionIndicator) {
        this.showSelectionIndicator = showSelectionIndicator;
        refreshSwatches();
    }

    private void pickColor(@ColorInt int color) {
        selectedColor = color;
        refreshSwatches();
        // The listener is told on every tap, also when the color was already selected.
        if (listener != null) {
            listener.onColorPicked(this, color);
        }
    }

    private void refreshSwatches() {
        final int ring = ViewUtils.dpToPx(getContext(), 3);
        for (int i = 0; i < swatches.length; i++) {
            // Each swatch gets a fresh drawable, so changing one swatch's stroke cannot touch
            // another.
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(colors[i]);
            // With duplicate colors, every swatch of the selected color is ringed. setSelected
            // follows the selection even when the ring is hidden.
            if (colors[i] == selectedColor && showSelectionIndicator) {
                // The ring takes a color that contrasts with the swatch, so it stays visible on
                // both dark and light colors.
                drawable.setStroke(ring, ColorHelper.getContrastingTextColor(getContext(), colors[i]));
            } else {
                // A 1-pixel grey outline, in raw pixels rather than dp, marks unselected swatches.
                drawable.setStroke(1, 0xFFBDBDBD);
            }
            swatches[i].setBackground(drawable);
            swatches[i].setSelected(colors[i] == selectedColor);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
