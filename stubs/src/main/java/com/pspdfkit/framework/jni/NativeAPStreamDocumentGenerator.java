// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Generates the appearance stream document of a form element. Nothing calls a member of it, so the stand-in has none.
 */
public abstract class NativeAPStreamDocumentGenerator {
}
