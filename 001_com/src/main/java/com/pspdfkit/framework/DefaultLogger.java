package com.pspdfkit.framework;

/**
 * Default log implementation.
 * Only logs messages whose purpose is 7.
 */
public final class DefaultLogger extends Logger.AssertOnlyLogger { }
