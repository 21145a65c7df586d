// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

/**
 * The licence of the engine. This stand-in holds no licence: it supports no feature.
 */
public abstract class NativeLicense {

    public static final class CppProxy extends NativeLicense {
        private CppProxy() {
        }

        /**
         * No licence is held, so no feature is supported.
         */
        @Override
        public boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features) {
            return false;
        }
    }

    private static final NativeLicense instance = new CppProxy();

    /**
     * Checks a licence key and, if it is valid, takes it as the licence of the engine. No key is valid here: this
     * stand-in holds no licence.
     *
     * @return Whether the key was accepted.
     */
    public static boolean setLicenseKey(String licenseKey) {
        return false;
    }

    /**
     * @return The licence of the engine.
     */
    public static NativeLicense license() {
        return instance;
    }

    /**
     * @return Whether the licence unlocks every one of the given features.
     */
    public abstract boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features);
}
