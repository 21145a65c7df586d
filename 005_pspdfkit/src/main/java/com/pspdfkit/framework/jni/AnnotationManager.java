/*
 * Java face of a native annotation manager. It lists its AnnotationProvider objects, fetches the
 * annotations of a page with or without a filter on AnnotationType values, and adds or removes
 * annotations in batches. CppProxy forwards each call with its native handle after asserting the
 * proxy was not destroyed, and it frees the native object once, through destroy or finalize.
 */
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AnnotationManager {
  public abstract ArrayList<AnnotationProvider> getAnnotationsProviders();
  /**
   * Page numbers are longs passed straight to native code with no range check on the Java side, so
   * native code decides how an out-of-range page is handled.
   */
  public abstract ArrayList<Annotation> getAnnotationsForPage(long page);
  /**
   * filterFor is handed over unchanged, and native code decides how an empty or null list filters.
   */
  public abstract ArrayList<Annotation> getAnnotationsWithTypesForPage(long page, ArrayList<AnnotationType> filterFor);
  /**
   * The whole list goes to native code in one call rather than one element at a time.
   */
  public abstract void addAnnotations(ArrayList<Annotation> annotations);
  public abstract void removeAnnotations(ArrayList<Annotation> annotations);

  public static final class CppProxy extends AnnotationManager
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Rejects a zero handle before storing it.
     */
    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    public void destroy()
    {
      // Atomic getAndSet lets only the first caller, whether an explicit destroy or finalize, free
      // the native object.
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    protected void finalize() throws java.lang.Throwable
    {
      destroy();
      super.finalize();
    }

    @Override
    public ArrayList<AnnotationProvider> getAnnotationsProviders()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getAnnotationsProviders(this.nativeRef);
    }
    private native ArrayList<AnnotationProvider> native_getAnnotationsProviders(long _nativeRef);

    @Override
    public ArrayList<Annotation> getAnnotationsForPage(long page)
    {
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
  }
}
