/*
 * Java face of a native annotation provider. It has the same page queries, type filter and batch
 * add and remove as AnnotationManager, plus saveAnnotations, which only the provider has. CppProxy
 * passes its native handle to one native method per call and frees the native object once.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AnnotationProvider {
  public abstract ArrayList<Annotation> getAnnotationsForPage(long page);
  /**
   * The type list is forwarded unchanged to native code together with the page.
   */
  public abstract ArrayList<Annotation> getAnnotationsWithTypesForPage(long page, ArrayList<AnnotationType> filterFor);
  public abstract void addAnnotations(ArrayList<Annotation> annotations);
  public abstract void removeAnnotations(ArrayList<Annotation> annotations);
  /**
   * Takes and returns nothing, so the signature carries no success or failure result.
   */
  public abstract void saveAnnotations();

  public static final class CppProxy extends AnnotationProvider
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Private constructor; a zero handle throws, so no proxy ever holds a null native pointer.
     */
    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    public void destroy()
    {
      // getAndSet returns the previous flag, so a second destroy, or finalize after destroy, skips
      // nativeDestroy.
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    protected void finalize() throws java.lang.Throwable
    {
      destroy();
      super.finalize();
    }

    @Override
    public ArrayList<Annotation> getAnnotationsForPage(long page)
    {
      // This guard is checked only when assertions are enabled, and each method below repeats it
      // before calling native code.
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getAnnotationsForPage(this.nativeRef, page);
    }
    private native ArrayList<Annotation> native_getAnnotationsForPage(long _nativeRef, long page);

    @Override
    public ArrayList<Annotation> getAnnotationsWithTypesForPage(long page, ArrayList<AnnotationType> filterFor)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getAnnotationsWithTypesForPage(this.nativeRef, page, filterFor);
    }
    private native ArrayList<Annotation> native_getAnnotationsWithTypesForPage(long _nativeRef, long page, ArrayList<AnnotationType> filterFor);

    @Override
    public void addAnnotations(ArrayList<Annotation> annotations)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_addAnnotations(this.nativeRef, annotations);
    }
    private native void native_addAnnotations(long _nativeRef, ArrayList<Annotation> annotations);

    @Override
    public void removeAnnotations(ArrayList<Annotation> annotations)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_removeAnnotations(this.nativeRef, annotations);
    }
    private native void native_removeAnnotations(long _nativeRef, ArrayList<Annotation> annotations);

    @Override
    public void saveAnnotations()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_saveAnnotations(this.nativeRef);
    }
    private native void native_saveAnnotations(long _nativeRef);
  }
}
