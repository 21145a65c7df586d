package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.RenditionFlags;
import com.pspdfkit.framework.DocumentRootTable;

import java.util.EnumSet;

/**
 * The base class for media annotations such as RichMedia and Screen.
 */
public abstract class MediaAnnotation extends AnnotationProperties {
  /**
   * Used when no window mode has been stored.
   */
  private static final MediaWindowMode DEFAULT_WINDOW_MODE = MediaWindowMode.USE_ANNOTATION_RECTANGLE;

  /**
   * Package-private, so only subclasses in this package can create media annotations.
   */
  MediaAnnotation(@NonNull DocumentRootTable rootTable, @Nullable String title) {
    super(rootTable, title);
  }

  /**
   * Defines the triggers for initiating actions to be performed on the rendition.
   *
   * @param triggerFlags A set of flags specifying the triggers for initiating rendition actions.
   */
  public void setActionTriggers(@NonNull EnumSet<RenditionFlags> triggerFlags) {
    properties.a(7001, triggerFlags);
  }

  /**
   * Returns a set of flags specifying the triggers for initiating rendition actions.
   *
   * @return The set of rendition flags uses to trigger rendition actions.
   */
  public EnumSet<RenditionFlags> getActionTriggers() {
    final EnumSet<RenditionFlags> flags = properties.a(7001, EnumSet.class);

    if (flags == null) {
      return EnumSet.noneOf(RenditionFlags.class);
    }
    // A copy is returned, so changing it does not alter the stored flags. Call setActionTriggers
    // to apply changes.
    return EnumSet.copyOf(flags);
  }

  /**
   * Defines the window mode to be used for media.
   *
   * @param windowMode The window mode to be used to render media.
   */
  public void setWindowMode(@NonNull MediaWindowMode windowMode) {
    // Stored as an ordinal. Reordering the MediaWindowMode constants changes the meaning of saved
    // values, and getWindowMode indexes values() directly with what is stored.
    properties.a(7000, Integer.valueOf(windowMode.ordinal()));
  }

  /**
   * Returns the window mode used to render media.
   *
   * @return The media window mode.
   */
  public MediaWindowMode getWindowMode() {
    return MediaWindowMode.values()[properties.a(7000, DEFAULT_WINDOW_MODE.ordinal())];
  }
}
