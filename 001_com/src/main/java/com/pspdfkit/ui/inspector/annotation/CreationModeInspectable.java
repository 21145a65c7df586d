package com.pspdfkit.ui.inspector.annotation;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.ToolbarOptionsState;

/**
 * This {@link PropertyInspector} can be attached to annotation creation controllers.
 */
public interface CreationModeInspectable extends ToolbarOptionsState {

    /**
     * Attaches this {@link PropertyInspector} to the specified controller.
     * @param controller (the controller to which this inspector should be attached) The target annotation creation controller..
     */
    void attachController(@NonNull AnnotationCreationController controller);

    /**
     * Detaches this {@link PropertyInspector}.
     */
    void detachController();

    /**
     * Saves this {@link PropertyInspector} view's state to the specified bundle.
     * @param theBundle (the save bundle) The bundle to save to..
     */
    void saveState(@NonNull Bundle theBundle);

    /**
     * Restores this {@link PropertyInspector} view's state from the specified bundle.
     * @param theBundle (the save bundle) The bundle to restore from..
     */
    void restoreState(@NonNull Bundle theBundle);

    /**
     * @return Whether the inspector can be shown for the selected creation tool.
     */
    boolean isSupported();

}
