// Stands in for a callback type of the PDF library's native engine (1.2.3 generation's cache names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Receives the outcome of a cache operation that returns no data: success, or a {@link CacheError}.
 */
public abstract class CacheGenericHandler {
  public abstract void successHandler();
  public abstract void errorHandler(CacheError error);
}
