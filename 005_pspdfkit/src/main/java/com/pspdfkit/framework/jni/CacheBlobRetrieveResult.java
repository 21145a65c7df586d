/*
 * Wraps the byte array that BlobCache.get returns or that CacheBlobRetrieveHandler receives; the
 * array is stored and returned as is, not copied.
 */
package com.pspdfkit.framework.jni;

public final class CacheBlobRetrieveResult {
  final byte[] mBlob;

  public CacheBlobRetrieveResult(byte[] blob) {
      this.mBlob = blob;
  }

  public final byte[] getBlob() {
      return mBlob;
  }
}
