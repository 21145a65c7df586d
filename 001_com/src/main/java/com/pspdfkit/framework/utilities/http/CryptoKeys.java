package com.pspdfkit.framework.utilities.http;

/**
 * Readies the platform's random number generator before the 1.5.0 licence reporter makes its keys.
 */
final class CryptoKeys {

    /**
     * The platform's generator needed fixes only before API 18; the library runs from API 21 on, so there is nothing
     * to apply.
     */
    static void ensureInitialized() {
    }

    /**
     * Holds only the static hook; never instantiated.
     */
    private CryptoKeys() {
    }
}
