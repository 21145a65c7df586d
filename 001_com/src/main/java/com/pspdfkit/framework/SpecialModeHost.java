/*
 * Lets callers enter annotation creation with a given tool and exit whichever mode is currently
 * active.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface SpecialModeHost {
    void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool);

    void exitCurrentlyActiveMode();
}
