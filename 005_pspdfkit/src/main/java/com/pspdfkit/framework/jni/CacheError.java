/*
 * Error value that does not change, handed to the cache error handlers, pairing a CacheErrorCodes
 * value with a text description; both are stored as given, with no null checks.
 */
package com.pspdfkit.framework.jni;

public final class CacheError {
  final CacheErrorCodes mErrorCode;
  final String mErrorDescription;

  public CacheError(CacheErrorCodes errorCode, String errorDescription) {
      this.mErrorCode = errorCode;
      this.mErrorDescription = errorDescription;
  }

  public final CacheErrorCodes getErrorCode() {
      return mErrorCode;
  }

  public final String getErrorDescription() {
      return mErrorDescription;
  }
}
