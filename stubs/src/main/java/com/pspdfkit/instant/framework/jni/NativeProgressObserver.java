// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.instant.framework.jni;

/**
 * Told of the progress of a server document download; implemented on the Java side. This stand-in has no server
 * part and tells it nothing.
 */
public abstract class NativeProgressObserver {
}
