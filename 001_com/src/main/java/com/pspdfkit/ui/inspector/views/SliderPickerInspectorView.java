package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A labelled slider over a range of whole values, with the value and its unit beside it. The
 * listener hears the value once the user lets go of the slider.
 */
public class SliderPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    /**
     * Hears the value the user picks.
     */
    public interface OnValuePickedListener {
        void onValuePicked(@NonNull SliderPickerInspectorView view, int value);
    }

    @NonNull private final String unit;
    private final int minimumValue;
    @NonNull private final TextView valueView;
    @NonNull private final SeekBar seekBar;

    /**
     * @param minimumValue The smallest value; {@code maximumValue} the largest.
     * @param value The value shown first (kept inside the range).
     */
    public SliderPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull String unit,
                                     int minimumValue, int maximumValue, int value,
                                     @Nullable final OnValuePickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.unit = unit;
        this.minimumValue = minimumValue;
        final int padding = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);
        setPadding(padding * 2, padding, padding * 2, padding);

        final LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        final TextView labelView = new TextView(context);
        labelView.setText(label);
        header.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        header.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // The bar runs from 0 to max minus min; a maximum below the minimum leaves a bar with the
        // single value minimumValue.
        seekBar.setMax(Math.max(0, maximumValue - minimumValue));
        // Clamped into range: with 1 to 40 and a value of 50, progress is 39 and 40 is shown.
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), value - minimumValue)));
        // The change listener is not attached yet, so the first value is shown by hand.
        showValue(getValue());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the shown value on every step, while dragging too.
                showValue(getValue());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener hears only on release, once per drag, not once per step.
                if (listener != null) {
                    listener.onValuePicked(SliderPickerInspectorView.this, getValue());
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int getValue() {
        return minimumValue + seekBar.getProgress();
    }

    private void showValue(int value) {
        // Shows, for example, "5 pt" for 5 with the unit "pt".
        valueView.setText(String.format("%d %s", value, unit));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
