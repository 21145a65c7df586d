/*
 * Outcome value that the copy, move, remove and write methods of CacheFileOperations return. A
 * failure is marked by the isError flag, not by a null, and a text description sits alongside it.
 */
package com.pspdfkit.framework.jni;

public final class CacheFileOperationError {
  final boolean mIsError;
  final String mErrorDescription;

  public CacheFileOperationError(boolean isError, String errorDescription) {
      this.mIsError = isError;
      this.mErrorDescription = errorDescription;
  }

  public final boolean getIsError() {
      return mIsError;
  }

  public final String getErrorDescription() {
      return mErrorDescription;
  }
}
