// Stands in for an enum of the PDF library's native engine (1.2.3 generation's cache names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The kind of a {@link CacheError}. The engine's codes are not known here and no caller names one.
 */
public enum CacheErrorCodes {
}
