/*
 * Java face of a native annotation object. The abstract Annotation declares reads and writes of
 * contents, rich text and bounding box, page and object numbers, a dirty flag, drawing onto a
 * canvas handle and extension views for each annotation kind. CppProxy implements each method by
 * passing its stored native handle to a matching native method, and it asserts before every call
 * that destroy has not run. castToBaseAnnot is a static native entry that turns a free-text
 * extension back into its base Annotation.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Annotation {
  public abstract AnnotationType getType();
  public abstract long getPageNum();
  public abstract long getObjNum();
  public abstract boolean isDirty();
  public abstract String getContents();
  public abstract void setContents(String value);
  public abstract String getRichtext();
  public abstract void setRichtext(String value);
  public abstract Rect getBoundingBox();
  public abstract void setBoundingBox(Rect value);
  public abstract Rect getBoundingBoxInPage();
  /**
   * The drawing target is a native canvas handle passed as a long, with left, top, width and
   * height as ints, and the config carries rendering options such as ClearType antialiasing.
   */
  public abstract void draw(long canvasHandle,
                            int left,
                            int top,
                            int width,
                            int height,
                            AnnotationRenderingConfig config);
  /**
   * Each ext method forwards to native code and returns a view for one annotation kind; what comes
   * back for an annotation of another kind is decided natively.
   */
  public abstract FreeTextAnnotationExt extFreeText();
  public abstract LinkAnnotationExt extLink();
  public abstract NoteAnnotationExt extNote();

  public static native Annotation castToBaseAnnot(FreeTextAnnotationExt free_text_ext);

  /**
   * Holds one native handle for its whole life and has no Java state besides that handle and the
   * destroyed flag.
   */
  public static final class CppProxy extends Annotation
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Private, so other Java classes cannot build a proxy; a zero handle is refused with a
     * RuntimeException because every native call would otherwise receive it.
     */
    private CppProxy(long nativeRef)
    {
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    /**
     * getAndSet sets the flag and returns its old value in one atomic step, so even when destroy
     * and finalize race or destroy is called twice, nativeDestroy runs at most once.
     */
    public void destroy()
    {
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    /**
     * Releases the native object when the garbage collector reclaims the proxy if destroy was
     * never called; if destroy already ran, the flag makes this call do nothing.
     */
    protected void finalize() throws java.lang.Throwable
    {
      destroy();
      super.finalize();
    }

    @Override
    public AnnotationType getType()
    {
      // Assertions run only when they are enabled on the JVM, and with them off the call goes on
      // to native code either way; the same guard comes before every forwarding method in this
      // proxy.
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getType(this.nativeRef);
    }
    private native AnnotationType native_getType(long _nativeRef);

    @Override
    public long getPageNum()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getPageNum(this.nativeRef);
    }
    private native long native_getPageNum(long _nativeRef);

    @Override
    public long getObjNum()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getObjNum(this.nativeRef);
    }
    private native long native_getObjNum(long _nativeRef);

    @Override
    public boolean isDirty()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_isDirty(this.nativeRef);
    }
    private native boolean native_isDirty(long _nativeRef);

    @Override
    public String getContents()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getContents(this.nativeRef);
    }
    private native String native_getContents(long _nativeRef);

    @Override
    public void setContents(String value)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_setContents(this.nativeRef, value);
    }
    private native void native_setContents(long _nativeRef, String value);

    @Override
    public String getRichtext()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getRichtext(this.nativeRef);
    }
    private native String native_getRichtext(long _nativeRef);

    @Override
    public void setRichtext(String value)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_setRichtext(this.nativeRef, value);
    }
    private native void native_setRichtext(long _nativeRef, String value);

    @Override
    public Rect getBoundingBox()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getBoundingBox(this.nativeRef);
    }
    private native Rect native_getBoundingBox(long _nativeRef);

    @Override
    public void setBoundingBox(Rect value)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_setBoundingBox(this.nativeRef, value);
    }
    private native void native_setBoundingBox(long _nativeRef, Rect value);

    @Override
    public Rect getBoundingBoxInPage()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_getBoundingBoxInPage(this.nativeRef);
    }
    private native Rect native_getBoundingBoxInPage(long _nativeRef);

    @Override
    public void draw(long canvasHandle, int left, int top, int width, int height, AnnotationRenderingConfig config)
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      native_draw(this.nativeRef, canvasHandle, left, top, width, height, config);
    }
    private native void native_draw(long _nativeRef, long canvasHandle, int left, int top, int width, int height, AnnotationRenderingConfig config);

    @Override
    public FreeTextAnnotationExt extFreeText()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_extFreeText(this.nativeRef);
    }
    private native FreeTextAnnotationExt native_extFreeText(long _nativeRef);

    @Override
    public LinkAnnotationExt extLink()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_extLink(this.nativeRef);
    }
    private native LinkAnnotationExt native_extLink(long _nativeRef);

    @Override
    public NoteAnnotationExt extNote()
    {
      assert !this.destroyed.get() : "trying to use a destroyed object";
      return native_extNote(this.nativeRef);
    }
    private native NoteAnnotationExt native_extNote(long _nativeRef);
  }
}
