// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.instant.framework.jni;

/**
 * Reports the progress of a server document download or sync. This stand-in has no server part: nothing makes one.
 */
public abstract class NativeProgressReporter {
}
