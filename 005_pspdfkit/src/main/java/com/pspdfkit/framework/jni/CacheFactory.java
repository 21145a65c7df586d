/*
 * Static native methods that build the caches. They make disk file and blob caches rooted at a
 * directory with a size limit and a minimum of free space, an in-memory blob cache, and a blob
 * cache that uses both memory and disk. The caches that use disk take a Java CacheFileOperations
 * object for their file work. CppProxy has no methods of its own beyond freeing its native object
 * once, through destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CacheFactory {
  public static native FileCache createDiskFileCache(String rootDirectory, long sizeLimit, int minimumFreeSpace, CacheFileOperations operations);
  public static native BlobCache createDiskBlobCache(String rootDirectory, long sizeLimit, int minimumFreeSpace, CacheFileOperations operations);
  public static native BlobCache createMemoryBlobCache(long maxMemorySize);
  public static native BlobCache createMemoryDiskBlobCache(String tmpDirectory, long maxMemorySize, long maxDiskSize, int minimalFreeSpace, CacheFileOperations operations);

  public static final class CppProxy extends CacheFactory
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    public void destroy()
    {
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    protected void finalize() throws java.lang.Throwable
    {
      destroy();
      super.finalize();
    }
  }
}
