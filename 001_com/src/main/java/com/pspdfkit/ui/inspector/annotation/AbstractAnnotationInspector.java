package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.Analytics;
import com.pspdfkit.ui.inspector.BasePropertyInspector;
import com.pspdfkit.ui.inspector.InspectorCoordinator;
import com.pspdfkit.ui.special_mode.controller.ToolbarOptionsState;

/**
 * This class provides a base functionality for other annotation inspectors.
 */
abstract class AbstractAnnotationInspector extends BasePropertyInspector implements ToolbarOptionsState {

    /**
     * Constructor for annotation property inspector.
     * @param context (some context) from which in the end {@link android.app.Activity} for {@link PropertyInspector} will be retrieved.
     * @param inspectorCoordinator (Inspector coordinator) that manages state of property inspectors.
     */
    public AbstractAnnotationInspector(@NonNull final Context context, @NonNull final InspectorCoordinator inspectorCoordinator) {
        super(context, inspectorCoordinator);
    }

    @Override
    public void setPropertiesVisible(final boolean visible) {
        show(visible);
    }

    @Override
    public void setColorPickerVisible(final boolean visible) {
        hide(visible);
    }

    @Override
    public void setThicknessVisible(final boolean visible) {
        // Acts as a toggle: an already shown inspector is hidden, otherwise it is shown, so
        // repeated calls alternate between the two states.
        if (isInspectorShown()) {
            hide(visible);
        } else {
            show(visible);
            // The analytics event is sent only on the showing branch, never when hiding.
            Analytics.getInstance().event("show_annotation_inspector").send();
        }
    }

    @Override
    public boolean isColorPickerVisible() {
        // Color picker visibility is reported as whether the whole inspector is shown; the refresh
        // methods in subclasses rely on this to skip work while hidden.
        return isInspectorShown();
    }

    /**
     * @return Whether the inspector can be shown for the current annotation or tool.
     */
    public abstract boolean isSupported();

    @Override
    public boolean isThicknessVisible() {
        // The toolbars offer their picker item, which opens this inspector, while it can be shown.
        return isSupported();
    }

}
