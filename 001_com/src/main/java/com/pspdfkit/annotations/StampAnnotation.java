package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DataProviderAdapter;
import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.InMemoryPdfDataProvider;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.jni.NativeImageResourceInformation;
import com.pspdfkit.framework.jni.NativeResult;
import com.pspdfkit.utils.Size;

import java.io.ByteArrayOutputStream;

/**
 * Stamp annotation draws a stamp image on the page. A stamp is either one of the predefined
 * {@link StampType}s, a named stamp, or a custom stamp containing a bitmap or raw image data.
 */
public class StampAnnotation extends Annotation {

  /** The different stamp annotations defined by the standard. */
  public enum StampType {
    /**
     * Each label is the stamp name written under 4 and matched by fromValue. Changing one stops
     * getStampType from recognising names already stored.
     */
    APPROVED("Approved"),
    EXPERIMENTAL("Experimental"),
    NOT_APPROVED("NotApproved"),
    AS_IS("AsIs"),
    EXPIRED("Expired"),
    NOT_FOR_PUBLIC_RELEASE("NotForPublicRelease"),
    CONFIDENTIAL("Confidential"),
    FINAL("Final"),
    SOLD("Sold"),
    DEPARTMENTAL("Departmental"),
    FOR_COMMENT("ForComment"),
    TOP_SECRET("TopSecret"),
    DRAFT("Draft"),
    FOR_PUBLIC_RELEASE("ForPublicRelease");

    private final String label;

    StampType(@NonNull String label) {
      this.label = label;
    }

    public final String getValue() {
      return label;
    }

    /**
     * Get StampType enum for given string
     *
     * @param value string which is equal to {@link StampType#label}
     *
     * @return enum for this string or {@code null} if enum was not found.
     */
    @Nullable
    public static StampType fromValue(@NonNull String value) {
      for (StampType stampType : values()) {
        // Exact, case-sensitive match. Unknown or custom names yield null.
        if (stampType.getValue().equals(value)) return stampType;
      }
      return null;
    }
  }

  @Nullable private String imageResourceName;
  @Nullable private Bitmap bitmap;
  @Nullable private byte[] imageData;
  /**
   * Set only by the bitmap and byte[] constructors. Without it, setBitmap and setImageData log and
   * do nothing.
   */
  private boolean customImage = false;
  /**
   * Reported by hasProperties until refresh clears it.
   */
  private boolean imageChanged = false;
  /**
   * True while an image waits to be written in dispatchChange. It is cleared only after a write.
   */
  private boolean needsSave = false;

  /**
   * Creates a custom {@link StampAnnotation} with the given {@code imageData} and bounds.
   *
   * @param pageIndex Page the annotation should be created on.
   * @param bounds Bounds of the annotation including appearance stream.
   * @param imageData Raw image data that will be used to render annotation appearance stream.
   * */
  public StampAnnotation(@IntRange(from = 0) int pageIndex, @NonNull RectF bounds, @NonNull byte[] imageData) {
    super(pageIndex);
    this.properties.a(bounds);
    this.imageData = imageData;
    this.needsSave = true;
    this.customImage = true;
  }

  /**
   * Creates a custom {@link StampAnnotation} with the given {@code bitmap} and bounds.
   *
   * @param pageIndex Page the annotation should be created on.
   * @param bounds Bounds of the annotation including appearance stream.
   * @param bitmap Raw image bitmap that will be used to render annotation appearance stream.
   * */
  public StampAnnotation(@IntRange(from = 0) int pageIndex, @NonNull RectF bounds, @NonNull Bitmap bitmap) {
    super(pageIndex);
    this.properties.a(bounds);
    this.bitmap = bitmap;
    this.needsSave = true;
    this.customImage = true;
  }

  /**
   * Creates a {@link StampAnnotation} of a predefined type. The name of the stamp is set to match
   * the type passed in.
   *
   * @param pageIndex Page the annotation should be created on.
   * @param bounds Bounds of the annotation including appearance stream.
   * @param type Type to be used when creating the annotation.
   *
   * @see StampType
   */
  public StampAnnotation(@IntRange(from = 0) int pageIndex,
      @NonNull RectF bounds,
      @NonNull StampType type) {
    super(pageIndex);
    this.properties.a(bounds);
    // getStampType later matches this name against the StampType labels.
    this.properties.a(4, type.getValue());
  }

  /**
   * Creates a {@link StampAnnotation} with the given stamp name.
   */
  public StampAnnotation(@IntRange(from = 0) int pageIndex,
      @NonNull RectF bounds,
      @NonNull String typeName) {
    super(pageIndex);
    this.properties.a(bounds);
    this.properties.a(4, typeName);
  }

  public StampAnnotation(@NonNull DocumentRootTable rootTable, @Nullable String imageResourceName) {
    super(rootTable);
    // imageResourceName names the image already held natively, and getBitmap loads it on demand.
    this.imageResourceName = imageResourceName;
  }

  public void setStampAuthor(@Nullable String author) {
    properties.a(6001, author);
  }

  @Nullable public String getStampAuthor() {
    return properties.b(6001);
  }

  public void setStampContents(@Nullable String contents) {
    properties.a(6000, contents);
  }

  @Nullable public String getStampContents() {
    return properties.b(6000);
  }

  /**
   * Get the type of this StampAnnotation annotation, if it is a default one.
   *
   * @return The type of this StampAnnotation annotation, if it is a default one.
   */
  @Nullable
  public StampType getStampType() {
    final String stampName = getName();
    if (stampName == null) {
      return null;
    } else {
      return StampType.fromValue(stampName);
    }
  }

  @Nullable public Bitmap getBitmap() {
    synchronized (this) {
      // A pending bitmap that has not been written yet is returned as it is. Pending imageData
      // alone is not decoded here.
      if (bitmap != null) return bitmap;
      if (imageResourceName == null) return null;

      final NativeImageResourceInformation info = getNativeResourceManager().getImageInformation(imageResourceName);
      if (info == null) return null;

      final Size originalSize = info.getOriginalSize();
      if (originalSize == null) return null;

      // Each call allocates a new bitmap. Sizes are rounded up, so 100.2 by 50.5 gives 101 by 51.
      final Bitmap bitmap =
          Bitmap.createBitmap((int) Math.ceil(originalSize.width), (int) Math.ceil(originalSize.height), Bitmap.Config.ARGB_8888);

      final NativeResult result = getNativeResourceManager().getImageResource(imageResourceName, bitmap);

      if (result.getHasError()) {
        Logger.error(7, "PSPDFKit.Annotations", "Couldn't retrieve stamp annotation bitmap: %s", result.getErrorString());
        return null;
      }
      return bitmap;
    }
  }

  /**
   * Sets a bitmap for the stamp annotation. Only applies to custom stamps created by calling
   * {@link #StampAnnotation(int, RectF, Bitmap)} or {@link #StampAnnotation(int, RectF, byte[])}.
   *
   * @param bitmap Bitmap to set for this annotation.
   */
  public void setBitmap(@NonNull Bitmap bitmap) {
    // Checked outside the lock. customImage changes only in constructors.
    if(!canReplaceBitmap()) return;

    synchronized (this) {
      this.bitmap = bitmap;
      // Bitmap and imageData are kept mutually exclusive, so whichever was set last is the one
      // written.
      this.imageData = null;
      this.needsSave = true;
      this.imageChanged = true;
    }
  }

  /**
   * Sets an image data for the stamp annotation. Only applies to custom stamps created by calling
   * {@link #StampAnnotation(int, RectF, Bitmap)} or {@link #StampAnnotation(int, RectF, byte[])}.
   *
   * @param imageData Array of image raw data for this annotation.
   */
  public void setImageData(@NonNull byte[] imageData) {
    if(!canReplaceBitmap()) return;

    synchronized (this) {
      this.imageData = imageData;
      this.bitmap = null;
      this.needsSave = true;
      this.imageChanged = true;
    }
  }

  @Override public boolean hasProperties() {
    return super.hasProperties() || imageChanged;
  }

  @Override public void refresh() {
    // After a refresh, the image change is no longer reported by hasProperties.
    imageChanged = false;
    super.refresh();
  }

  private boolean canReplaceBitmap() {
    if(!customImage) {
      Logger.error(7, "PSPDFKit.Annotations", "Couldn't replace stamp annotation bitmap when is not a custom one");
      return false;
    }
    return true;
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.STAMP;
  }

  @Override
  public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
    // Nothing to adjust on resize.
  }

  @Override protected final void dispatchChange(boolean isAttrRefresh) {
    // The superclass dispatch runs first, outside the lock.
    super.dispatchChange(isAttrRefresh);
    synchronized (this) {
      // The image is only written while attached, when a save is pending and an image is set.
      if (!isAttached() || !needsSave || (bitmap == null && imageData == null)) return;
      if (bitmap == null && imageData == null) return;

      byte[] rawData = imageData;
      if (rawData == null) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels of the bitmap are not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, stream);
        rawData = stream.toByteArray();
      }

      final DataProviderAdapter provider = new DataProviderAdapter(new InMemoryPdfDataProvider(rawData));

      // Will invert Y axis when giving it to native, as it's bottom-up.
      final RectF normalizedBounds = getBounds();
      // sort makes left not exceed right and top not exceed bottom, so width and height are
      // non-negative.
      normalizedBounds.sort();
      // Example: sorted bounds 10,20 to 110,70 give a frame with left 0, top 50, right 100 and
      // bottom 0.
      final RectF normalizedFrame = new RectF(0, normalizedBounds.height(), normalizedBounds.width(), 0);

      if (imageResourceName == null) {
        // The first write creates the resource and keeps its name, so later writes replace it
        // instead.
        imageResourceName =
            getNativeResourceManager().createImageResource(toNativeAnnotation(), normalizedFrame, new Matrix(), provider);
        needsSave = false;
        bitmap = null;
        imageData = null;
      } else {
        final NativeResult result =
            getNativeResourceManager().setImageResource(imageResourceName, normalizedFrame, new Matrix(), provider);
        // On error, the pending image and needsSave are kept, so a later dispatch tries again.
        if (result.getHasError()) {
          Logger.error(7, "PSPDFKit.Annotations", "Couldn't set stamp annotation bitmap: %s", result.getErrorString());
        } else {
          needsSave = false;
          bitmap = null;
          imageData = null;
        }
      }
    }
  }

  /** @return The stamp name (the PDF name of the stamp's icon). */
  @Nullable public String getStampName() {
    return getName();
  }

  /** The title is the text written on the stamp, kept as its subject. */
  public void setTitle(@Nullable String title) {
    setSubject(title);
  }

  /** @return The subtitle written under the title, kept as the stamp contents. */
  @Nullable public String getSubtitle() {
    return getStampContents();
  }

  public void setSubtitle(@Nullable String subtitle) {
    setStampContents(subtitle);
  }
}
