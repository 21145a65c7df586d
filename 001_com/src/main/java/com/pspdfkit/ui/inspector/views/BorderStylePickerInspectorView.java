package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled row of border style presets; a tap on one tells the listener.
 */
public class BorderStylePickerInspectorView extends OptionsRow implements PropertyInspectorView {

    /**
     * Hears the border style the user picks.
     */
    public interface OnBorderStylePickedListener {
        void onBorderStylePicked(@NonNull BorderStylePickerInspectorView view, @NonNull BorderStylePreset preset);
    }

    @NonNull private final List<BorderStylePreset> presets;
    @Nullable private final OnBorderStylePickedListener listener;

    public BorderStylePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull List<BorderStylePreset> presets,
                                          @NonNull BorderStylePreset selectedPreset, @Nullable OnBorderStylePickedListener listener) {
        // indexOf compares presets with equals (style and dash array). A preset missing from the
        // list gives -1.
        super(context, label, labelsOf(presets), presets.indexOf(selectedPreset));
        // This copy keeps picked indices mapping to the same presets the labels were built from,
        // even if the caller's list changes later.
        this.presets = new ArrayList<>(presets);
        this.listener = listener;
    }

    @NonNull
    private static List<String> labelsOf(@NonNull List<BorderStylePreset> presets) {
        final List<String> labels = new ArrayList<>(presets.size());
        for (BorderStylePreset preset : presets) {
            // A preset's label is its toString: the style name, then its dash lengths, e.g. DASHED
            // 3,3.
            labels.add(preset.toString());
        }
        return labels;
    }

    @Override
    void onOptionPicked(int index) {
        if (listener != null) {
            listener.onBorderStylePicked(this, presets.get(index));
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
