package com.pspdfkit.framework;

/**
 * Makes sure a security provider for TLS connections is installed before the licence service is reached.
 */
public final class SecurityProviderInstaller {

    /**
     * The platform's own providers serve TLS: no updated provider is shipped with the application, so none is
     * installed.
     */
    public static void install() {
    }

    /**
     * Only the static install() is used, so there are no instances.
     */
    private SecurityProviderInstaller() {
    }
}
