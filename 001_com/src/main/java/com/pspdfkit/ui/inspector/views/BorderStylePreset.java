package com.pspdfkit.ui.inspector.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.annotations.BorderStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A border style with its dash array (dash and gap lengths, as in PDF dash arrays), offered to
 * the user as one choice.
 */
public final class BorderStylePreset {

    @NonNull private final BorderStyle borderStyle;
    @Nullable private final List<Integer> dashArray;

    public BorderStylePreset(@NonNull BorderStyle borderStyle) {
        this(borderStyle, null);
    }

    public BorderStylePreset(@NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        // The copy cannot be changed afterwards. A null dash array stays null and is not equal to
        // an empty one, although both print as the bare style name.
        this.dashArray = dashArray == null ? null : Collections.unmodifiableList(new ArrayList<>(dashArray));
    }

    @NonNull
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    @Nullable
    public List<Integer> getDashArray() {
        return dashArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BorderStylePreset)) return false;
        final BorderStylePreset other = (BorderStylePreset) o;
        return borderStyle == other.borderStyle && (dashArray == null ? other.dashArray == null : dashArray.equals(other.dashArray));
    }

    @Override
    public int hashCode() {
        // A null dash array adds 0, keeping the hash consistent with equals.
        return 31 * borderStyle.hashCode() + (dashArray == null ? 0 : dashArray.hashCode());
    }

    /**
     * @return The style's name, with its dash array for dashed styles (e.g. {@code DASHED 3,3}).
     */
    @Override
    public String toString() {
        return dashArray == null || dashArray.isEmpty() ? borderStyle.name() : borderStyle.name() + " " + TextUtils.join(",", dashArray);
    }
}
