// Stands in for the PDF library's native engine's cache factory (1.2.3 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Creates the engine's caches; here only the disk file cache its callers ask for.
 */
public abstract class CacheFactory {
  public static FileCache createDiskFileCache(String rootDirectory, long sizeLimit, int minimumFreeSpace, CacheFileOperations operations) {
    return new FileCache.DiskFileCache(rootDirectory, sizeLimit, operations);
  }
}
