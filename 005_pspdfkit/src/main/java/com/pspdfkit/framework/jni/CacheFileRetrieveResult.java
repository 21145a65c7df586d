/*
 * Result of a file retrieval that holds a file path rather than file contents; the string is
 * stored and returned unchanged.
 */
package com.pspdfkit.framework.jni;

public final class CacheFileRetrieveResult {
  final String mFilePath;

  public CacheFileRetrieveResult(String filePath) {
      this.mFilePath = filePath;
  }

  public final String getFilePath() {
      return mFilePath;
  }
}
