package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled row of line end types for the start or the end of a line; a tap on one tells the
 * listener.
 */
public class LineEndTypePickerInspectorView extends OptionsRow implements PropertyInspectorView {

    /**
     * Hears the line end type the user picks.
     */
    public interface OnLineEndTypePickedListener {
        void onLineEndTypePicked(@NonNull LineEndTypePickerInspectorView view, @NonNull LineEndType lineEndType);
    }

    @NonNull private final List<LineEndType> lineEndTypes;
    @Nullable private final OnLineEndTypePickedListener listener;

    /**
     * @param start Whether the picker is for the start of the line (else for its end).
     */
    public LineEndTypePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull List<LineEndType> lineEndTypes,
                                          @NonNull LineEndType selectedType, boolean start, @Nullable OnLineEndTypePickedListener listener) {
        // If selectedType is not in the list, indexOf gives -1 and no option starts selected.
        super(context, label, labelsOf(lineEndTypes), lineEndTypes.indexOf(selectedType));
        // A copy, so picked indices keep matching the labels built from the list even if the
        // caller's list changes later.
        this.lineEndTypes = new ArrayList<>(lineEndTypes);
        this.listener = listener;
    }

    @NonNull
    private static List<String> labelsOf(@NonNull List<LineEndType> types) {
        final List<String> labels = new ArrayList<>(types.size());
        for (LineEndType type : types) {
            // Labels are the enum constant names, in list order, so label i belongs to
            // lineEndTypes.get(i).
            labels.add(type.name());
        }
        return labels;
    }

    @Override
    void onOptionPicked(int index) {
        if (listener != null) {
            listener.onLineEndTypePicked(this, lineEndTypes.get(index));
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
