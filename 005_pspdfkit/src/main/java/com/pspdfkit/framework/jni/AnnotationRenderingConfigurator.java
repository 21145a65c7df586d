/*
 * Gives the default AnnotationRenderingConfig, the value that Annotation.draw takes, through one
 * static native getter. CppProxy has no instance methods; it only frees its native object once,
 * through destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AnnotationRenderingConfigurator {
  /**
   * Static and native, so it needs no proxy instance; the config comes back built by native code.
   */
  public static native AnnotationRenderingConfig getDefaultConfig();

  public static final class CppProxy extends AnnotationRenderingConfigurator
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
