/*
 * Java face of a native cache that stores byte arrays under string ids. Most operations come in a
 * blocking form and in an Async form that takes a handler: getAsync reports through
 * CacheBlobRetrieveHandler and the others through CacheGenericHandler. hasEntry and the two size
 * queries exist only in blocking form. CppProxy forwards each call with its native handle and
 * frees the native object at most once.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BlobCache {
  public abstract boolean hasEntry(String id);
  /**
   * Sizes are longs passed straight to native code, which decides what happens to entries above a
   * lowered limit.
   */
  public abstract void setMaxCacheSize(long value);
  public abstract void setMaxCacheSizeAsync(long value, CacheGenericHandler handler);
  public abstract long maxCacheSize();
  public abstract long currentCacheSize();
  /**
   * The blob goes to native code as a byte array together with put options, and
   * CacheBlobPutOptions carries no fields.
   */
  public abstract void put(String id, byte[] obj, CacheBlobPutOptions putOptions);
  /**
   * Returns the result wrapper rather than a bare array; the blob inside it comes from native
   * code.
   */
  public abstract CacheBlobRetrieveResult get(String id);
  public abstract void remove(String id);
  /**
   * Nothing is returned; success or failure is reported only through the handler passed in.
   */
  public abstract void putAsync(String id, byte[] obj, CacheBlobPutOptions putOptions, CacheGenericHandler handler);
  /**
   * The blob reaches successHandler as a CacheBlobRetrieveResult, and a failure reaches
   * errorHandler as a CacheError.
   */
  public abstract void getAsync(String id, CacheBlobRetrieveHandler handler);
  public abstract void removeAsync(String id, CacheGenericHandler handler);
  /**
   * clear and clearAsync take no id and act on the whole cache.
   */
  public abstract void clear();
  public abstract void clearAsync(CacheGenericHandler handler);

  /**
   * Proxy holding one native handle; each public method asserts the proxy is live and then calls a
   * private native twin with that handle as its first argument.
   */
  public static final class CppProxy extends BlobCache
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      // A zero handle is refused, so no native call ever receives it.
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    public void destroy()
    {
      // Atomic getAndSet means the native object is released at most once, even if destroy and
      // finalize run on different threads.
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    /**
     * Frees the native cache when the garbage collector reclaims the proxy if destroy was not
     * called first.
     */
    protected void finalize() throws java.lang.Throwable
    {
      destroy();
      super.finalize();
    }

    @Override
    public boolean hasEntry(String id)
    {
      // Checked only when assertions are enabled on the JVM.
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_hasEntry(this.nativeRef, id);
    }
    private native boolean native_hasEntry(long _nativeRef, String id);

    @Override
    public void setMaxCacheSize(long value)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_setMaxCacheSize(this.nativeRef, value);
    }
    private native void native_setMaxCacheSize(long _nativeRef, long value);

    @Override
    public void setMaxCacheSizeAsync(long value, CacheGenericHandler handler)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_setMaxCacheSizeAsync(this.nativeRef, value, handler);
    }
    private native void native_setMaxCacheSizeAsync(long _nativeRef, long value, CacheGenericHandler handler);

    @Override
    public long maxCacheSize()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_maxCacheSize(this.nativeRef);
    }
    private native long native_maxCacheSize(long _nativeRef);

    @Override
    public long currentCacheSize()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_currentCacheSize(this.nativeRef);
    }
    private native long native_currentCacheSize(long _nativeRef);

    @Override
    public void put(String id, byte[] obj, CacheBlobPutOptions putOptions)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_put(this.nativeRef, id, obj, putOptions);
    }
    private native void native_put(long _nativeRef, String id, byte[] obj, CacheBlobPutOptions putOptions);

    @Override
    public CacheBlobRetrieveResult get(String id)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_get(this.nativeRef, id);
    }
    private native CacheBlobRetrieveResult native_get(long _nativeRef, String id);

    @Override
    public void remove(String id)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_remove(this.nativeRef, id);
    }
    private native void native_remove(long _nativeRef, String id);

    @Override
    public void putAsync(String id, byte[] obj, CacheBlobPutOptions putOptions, CacheGenericHandler handler)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_putAsync(this.nativeRef, id, obj, putOptions, handler);
    }
    private native void native_putAsync(long _nativeRef, String id, byte[] obj, CacheBlobPutOptions putOptions, CacheGenericHandler handler);

    @Override
    public void getAsync(String id, CacheBlobRetrieveHandler handler)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_getAsync(this.nativeRef, id, handler);
    }
    private native void native_getAsync(long _nativeRef, String id, CacheBlobRetrieveHandler handler);

    @Override
    public void removeAsync(String id, CacheGenericHandler handler)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_removeAsync(this.nativeRef, id, handler);
    }
    private native void native_removeAsync(long _nativeRef, String id, CacheGenericHandler handler);

    @Override
    public void clear()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_clear(this.nativeRef);
    }
    private native void native_clear(long _nativeRef);

    @Override
    public void clearAsync(CacheGenericHandler handler)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_clearAsync(this.nativeRef, handler);
    }
    private native void native_clearAsync(long _nativeRef, CacheGenericHandler handler);
  }
}
