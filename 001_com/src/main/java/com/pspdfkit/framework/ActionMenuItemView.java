package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one action menu item: its icon above its label. A disabled item is shown faded.
 */
public class ActionMenuItemView extends LinearLayout {
    /**
     * Fixed 48 dp square, so items line up whatever the size of their drawables.
     */
    @NonNull private final ImageView iconView;
    @NonNull private final TextView labelView;

    public ActionMenuItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Eight dp on every side; dpToPx keeps the gap the same on screens of any density.
        final int padding = ViewUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        iconView = new ImageView(context);
        final int iconSize = ViewUtils.dpToPx(context, 48);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Long labels wrap to at most two lines, which bounds the item's height.
        labelView.setMaxLines(2);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(@NonNull String label) {
        labelView.setText(label);
    }

    public void setIcon(@NonNull Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setLabelTextColor(@ColorInt int color) {
        labelView.setTextColor(color);
    }

    public void setIconBackground(@Nullable Drawable background) {
        ViewCompat.setBackground(iconView, background);
    }

    public void setIconPadding(int padding) {
        iconView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half opacity is the only visible sign of a disabled item; super.setEnabled does not
        // disable the icon and label views themselves.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
