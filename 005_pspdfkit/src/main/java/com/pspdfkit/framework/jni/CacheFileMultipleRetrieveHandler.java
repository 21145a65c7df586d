/*
 * Callback for retrieving several files: retrieveHandler takes one CacheFileRetrieveResult per
 * call, successHandler takes nothing and errorHandler takes a CacheError.
 */
package com.pspdfkit.framework.jni;

public abstract class CacheFileMultipleRetrieveHandler {
  public abstract void successHandler();
  public abstract void retrieveHandler(CacheFileRetrieveResult result);
  public abstract void errorHandler(CacheError error);
}
