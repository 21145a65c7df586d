/*
 * Put option for file caches holding one flag, canMoveFile, which is stored as given and read back
 * unchanged.
 */
package com.pspdfkit.framework.jni;

public final class CacheFilePutOptions {
  final boolean mCanMoveFile;

  public CacheFilePutOptions(boolean canMoveFile) {
      this.mCanMoveFile = canMoveFile;
  }

  public final boolean getCanMoveFile() {
      return mCanMoveFile;
  }
}
