package com.pspdfkit.ui.actionmenu;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;

/**
 * An item of an {@link ActionMenu}: an icon with a label, shown in the fixed row or in the standard grid.
 */
public class ActionMenuItem {

    /**
     * Where an item is shown: the fixed row on top (the menu's own actions) or the standard grid below.
     */
    public enum DisplayMode {
        FIXED,
        STANDARD
    }

    @IdRes private final int id;
    @NonNull private final DisplayMode displayMode;
    @NonNull private final Drawable icon;
    @NonNull private final String label;
    /**
     * Items start enabled. Only setPrintAdapter(boolean) changes this, so it decides both
     * isEnabled() and isSelectable().
     */
    private boolean enabled = true;

    public ActionMenuItem(@IdRes int id, @NonNull DisplayMode displayMode, @NonNull Drawable icon, @NonNull String label) {
        this.id = id;
        this.displayMode = displayMode;
        this.icon = icon;
        this.label = label;
    }

    @IdRes
    public int getId() {
        return id;
    }

    @NonNull
    public DisplayMode getType() {
        return displayMode;
    }

    @NonNull
    public Drawable getIcon() {
        return icon;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    /** @return Whether the item is shown enabled. */
    public boolean isEnabled() {
        return enabled;
    }

    /** @return Whether clicking the item selects it: only enabled items are selectable. */
    public boolean isSelectable() {
        return enabled;
    }

    /**
     * Tells a print item whether printing is available; an item that cannot print is shown disabled.
     */
    public void setPrintAdapter(boolean canPrint) {
        // A print item that cannot print becomes disabled and also stops being selectable.
        this.enabled = canPrint;
    }
}
