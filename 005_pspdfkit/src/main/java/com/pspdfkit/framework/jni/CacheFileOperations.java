/*
 * File callbacks written in Java and handed to the disk caches that CacheFactory builds. The
 * methods that change files return a CacheFileOperationError, and size and read results come back
 * as wrapper objects; only fileExists returns a plain boolean.
 */
package com.pspdfkit.framework.jni;

public abstract class CacheFileOperations {
  public abstract boolean fileExists(String filePath);
  public abstract CacheFileOperationError copyFile(String sourcePath, String destinationPath);
  public abstract CacheFileOperationError moveFile(String sourcePath, String destinationPath);
  public abstract CacheFileSizeResult fileSize(String filePath);
  public abstract CacheFileOperationError removeFile(String filePath);
  public abstract CacheReadFileResult readFile(String filePath);
  public abstract CacheFileOperationError writeFile(String filePath, byte[] contents);
}
