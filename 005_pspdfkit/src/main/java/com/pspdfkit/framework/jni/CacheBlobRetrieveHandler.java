/*
 * Callback for BlobCache.getAsync: successHandler gets the retrieved blob result and errorHandler
 * gets a CacheError.
 */
package com.pspdfkit.framework.jni;

public abstract class CacheBlobRetrieveHandler {
  public abstract void successHandler(CacheBlobRetrieveResult result);
  public abstract void errorHandler(CacheError error);
}
