/*
 * Declares an empty final class with no fields or methods.
 */
package com.pspdfkit.framework;

public final class RenderDefaults {
}
