// Stands in for a record of the PDF library's native engine (1.2.3 generation's cache names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A cache file's contents as the file callbacks read them; {@code isError} marks a failed read.
 */
public final class CacheReadFileResult {
  final byte[] mContents;
  final boolean mIsError;
  final String mErrorDescription;

  public CacheReadFileResult(byte[] contents, boolean isError, String errorDescription) {
      this.mContents = contents;
      this.mIsError = isError;
      this.mErrorDescription = errorDescription;
  }

  public final byte[] getContents() {
      return mContents;
  }

  public final boolean getIsError() {
      return mIsError;
  }
}
