package com.pspdfkit.framework;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.exceptions.PSPDFNotInitializedException;

/**
 * Checks of the library's state that its views make before they use it.
 */
public final class Framework {

    /**
     * @throws PSPDFNotInitializedException If the library has not been initialized with a valid licence key.
     */
    public static void checkInitialized() {
        // Failing here gives a clear message instead of a later error when the library is used.
        if (!PSPDFKit.isInitialized()) {
            throw new PSPDFNotInitializedException("PSPDFKit must be initialized with the initialize() call before use.");
        }
    }

    private Framework() {
    }
}
