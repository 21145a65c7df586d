// Stands in for a record of the PDF library's native engine (1.2.3 generation's cache names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The size of a cache file as the file callbacks report it; {@code isError} marks a failed look-up.
 */
public final class CacheFileSizeResult {
  final long mSize;
  final boolean mIsError;
  final String mErrorDescription;

  public CacheFileSizeResult(long size, boolean isError, String errorDescription) {
      this.mSize = size;
      this.mIsError = isError;
      this.mErrorDescription = errorDescription;
  }

  public final long getSize() {
      return mSize;
  }

  public final boolean getIsError() {
      return mIsError;
  }
}
