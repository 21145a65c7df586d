/*
 * Base for controllers of a special interaction mode: it keeps the context and the mode host it
 * was built with, and leaves the mode by asking that host to end whichever mode is active.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Base class of mode controllers.
 */
public abstract class AbstractModeController {
    @NonNull protected Context context;
    @NonNull protected SpecialModeHost modeManager;

    public AbstractModeController(@NonNull Context context, @NonNull SpecialModeHost modeManager) {
        this.context = context;
        this.modeManager = modeManager;
    }

    /**
     * Exits the currently active mode.
     */
    public void exitActiveMode() {
        modeManager.exitCurrentlyActiveMode();
    }
}
