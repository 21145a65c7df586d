package com.pspdfkit.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.toolbar.BaseToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

/**
 * Settings of the library's views kept in the app's shared preferences, such as where the user placed a toolbar.
 */
public final class PdfPreferences {

    /**
     * This file is separate from PSPDFKitPreferences' "PSPDFKit", so toolbar positions stored
     * there are not read here.
     */
    private static final String PREFERENCES_NAME = "pspdfkit_preferences";
    private static final String TOOLBAR_POSITION_PREFIX = "toolbar_position_";

    @NonNull private final SharedPreferences preferences;

    private PdfPreferences(@NonNull Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public static PdfPreferences get(@NonNull Context context) {
        return new PdfPreferences(context);
    }

    /**
     * @return The position stored for the toolbar (by its id), or the given default if none is stored.
     */
    @NonNull
    public ToolbarCoordinatorLayout.LayoutParams.Position getToolbarPosition(@NonNull BaseToolbar toolbar,
                                                                            @NonNull ToolbarCoordinatorLayout.LayoutParams.Position defaultPosition) {
        final String stored = preferences.getString(TOOLBAR_POSITION_PREFIX + toolbar.getId(), null);
        // The stored value is compared by name rather than passed to valueOf. A missing entry
        // (null) or an unknown name gives the default instead of an exception.
        for (ToolbarCoordinatorLayout.LayoutParams.Position position : ToolbarCoordinatorLayout.LayoutParams.Position.values()) {
            if (position.name().equals(stored)) {
                return position;
            }
        }
        return defaultPosition;
    }
}
