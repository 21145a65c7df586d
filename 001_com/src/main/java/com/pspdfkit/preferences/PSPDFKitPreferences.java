package com.pspdfkit.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.toolbar.BaseToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings the library keeps for the user across sessions, stored in the app's shared
 * preferences: the annotation creator name, the last used annotation tool and the annotation
 * style chosen per annotation type.
 */
public final class PSPDFKitPreferences {

    /** Name of the shared preferences file. */
    static final String PREFERENCES_NAME = "PSPDFKit";

    /**
     * Each key below names one entry in the shared preferences file; renaming a key loses the
     * value already stored under it.
     */
    static final String KEY_ANNOTATION_CREATOR = "annotation_creator";
    static final String KEY_LAST_ANNOTATION_TOOL = "last_annotation_tool";
    static final String KEY_ANNOTATION_TOOL_ORDER = "annotation_tool_order";
    /**
     * This is a prefix, not a whole key: the toolbar id is appended, so each toolbar has its own
     * entry, e.g. "toolbar_position_" + 42.
     */
    static final String KEY_TOOLBAR_POSITION = "toolbar_position_";

    @NonNull private final SharedPreferences preferences;

    private PSPDFKitPreferences(@NonNull Context context) {
        // The application context is used, so the preferences never hold on to an activity.
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the preferences of the app the context belongs to.
     */
    @NonNull
    public static PSPDFKitPreferences get(@NonNull Context context) {
        // Each call makes a new wrapper, but they all read the same file, so values written
        // through one are seen by the others.
        return new PSPDFKitPreferences(context);
    }

    /**
     * Remembers the annotation tool the user picked last.
     */
    public void setLastAnnotationTool(@NonNull AnnotationTool annotationTool) {
        // Moves the picked tool to the front, so each tool appears only once. For example, the
        // order INK,NOTE and picking NOTE gives NOTE,INK.
        final List<AnnotationTool> order = getToolOrder();
        order.remove(annotationTool);
        order.add(0, annotationTool);
        final StringBuilder names = new StringBuilder();
        for (AnnotationTool tool : order) {
            // Names are joined with a comma between them and none before the first.
            names.append(names.length() == 0 ? "" : ",").append(tool.name());
        }
        // Both keys go in one edit, so they change together; apply() writes to disk in the
        // background.
        preferences.edit().putString(KEY_LAST_ANNOTATION_TOOL, annotationTool.name())
                .putString(KEY_ANNOTATION_TOOL_ORDER, names.toString()).apply();
    }

    /**
     * @return The annotation tools the user picked, the last picked first.
     */
    @NonNull
    public List<AnnotationTool> getToolOrder() {
        final List<AnnotationTool> order = new ArrayList<>();
        final String names = preferences.getString(KEY_ANNOTATION_TOOL_ORDER, "");
        // An empty stored string splits into one empty name, which is skipped, so nothing stored
        // gives an empty list. A stored name that is not a constant of AnnotationTool makes
        // valueOf throw IllegalArgumentException.
        for (String name : names.split(",")) {
            if (!name.isEmpty()) order.add(AnnotationTool.valueOf(name));
        }
        return order;
    }

    /**
     * @return The side the user dragged the toolbar to last (stored per toolbar id), or {@code defaultPosition}.
     */
    @NonNull
    public ToolbarCoordinatorLayout.LayoutParams.Position getPreferredPosition(@NonNull BaseToolbar toolbar,
                                                                             @NonNull ToolbarCoordinatorLayout.LayoutParams.Position defaultPosition) {
        final String stored = preferences.getString(KEY_TOOLBAR_POSITION + toolbar.getId(), null);
        // valueOf throws IllegalArgumentException for a stored name that is no constant of
        // Position. Only a missing entry gives the default.
        return stored != null ? ToolbarCoordinatorLayout.LayoutParams.Position.valueOf(stored) : defaultPosition;
    }

    /**
     * Returns the name written as the author of new annotations, or {@code null} if none was set.
     */
    @Nullable
    public String getAnnotationCreator() {
        return preferences.getString(KEY_ANNOTATION_CREATOR, null);
    }

    /**
     * Remembers the name written as the author of new annotations.
     */
    public void setAnnotationCreator(@Nullable String annotationCreator) {
        // A null name removes the entry, so getAnnotationCreator() returns null afterwards.
        preferences.edit().putString(KEY_ANNOTATION_CREATOR, annotationCreator).apply();
    }

    /**
     * Returns the stored value of an annotation style property for a type, e.g. {@code color} of
     * {@code INK}, or {@code defaultValue} when none is stored.
     */
    public int getInt(@NonNull AnnotationType type, @NonNull String property, int defaultValue) {
        // A value of another type stored under the same key makes this throw ClassCastException.
        return preferences.getInt(key(type, property), defaultValue);
    }

    public float getFloat(@NonNull AnnotationType type, @NonNull String property, float defaultValue) {
        return preferences.getFloat(key(type, property), defaultValue);
    }

    @Nullable
    public String getString(@NonNull AnnotationType type, @NonNull String property, @Nullable String defaultValue) {
        return preferences.getString(key(type, property), defaultValue);
    }

    /**
     * Stores an annotation style property for a type, read back by {@link #getInt}.
     */
    public void putInt(@NonNull AnnotationType type, @NonNull String property, int value) {
        preferences.edit().putInt(key(type, property), value).apply();
    }

    public void putString(@NonNull AnnotationType type, @NonNull String property, @Nullable String value) {
        preferences.edit().putString(key(type, property), value).apply();
    }

    /**
     * Keys of style properties are {@code annotation_<type>_<property>}, e.g. {@code annotation_INK_color}.
     */
    @NonNull
    private static String key(@NonNull AnnotationType type, @NonNull String property) {
        return "annotation_" + type.name() + "_" + property;
    }
}
