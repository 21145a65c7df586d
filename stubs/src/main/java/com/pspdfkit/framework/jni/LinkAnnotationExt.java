// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The engine's extension of an annotation of its kind; no member of it is called from Java.
 */
public abstract class LinkAnnotationExt {
}
