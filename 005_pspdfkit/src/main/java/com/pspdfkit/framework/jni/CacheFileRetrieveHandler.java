/*
 * Callback for retrieving one file: successHandler gets the file result and errorHandler gets a
 * CacheError.
 */
package com.pspdfkit.framework.jni;

public abstract class CacheFileRetrieveHandler {
  public abstract void successHandler(CacheFileRetrieveResult result);
  public abstract void errorHandler(CacheError error);
}
