package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.framework.DocumentRootTable;

/**
 * Represents a Link annotation (an interactive region) on a PDF document.
 */
public class LinkAnnotation extends TouchableAnnotation {

  // 1.5.0 generation: read through the engine's older annotation interface.
  public LinkAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
    super(nativeAnnotation);
    if (nativeAnnotation.extLink() != null) {
      properties.putObject(3000, com.pspdfkit.framework.jni.Converters.nativeActionToAction(nativeAnnotation.extLink().getAction()));
      properties.clearChanges();
    }
  }

  public LinkAnnotation(@NonNull DocumentRootTable rootTable) {
    super(rootTable);
  }

  @NonNull
  @Override
  public AnnotationType getType() {
    return AnnotationType.LINK;
  }

  /**
   * Intentionally empty, so no stored value of a link is rescaled.
   */
  @Override
  public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
    // Link annotations ignore resizing.
  }

  /**
   * Get action that will be executed when the Link annotation will be clicked.
   *
   * @return Action object or {@code null} if action is not set
   */
  @Nullable
  public Action getAction() {
    // Returns null when nothing is stored under 3000.
    return properties.a(3000, Action.class);
  }

  // 1.2.3 generation: its page view draws links in the render configuration's colours, pressed links in the highlight
  // colours, and a tap posts the link's action to its event bus.

  /** The shared paints: link fill and border, pressed fill and border (set by {@link #init}). */
  @Nullable private static android.graphics.Paint[] linkPaints;
  private boolean pressed;

  /**
   * Sets the colours the 1.2.3 page view draws links in. Called by the page view before it shows links.
   */
  public static void init(@NonNull com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration cfg) {
    final int[] colors = { cfg.getLinkAnnotationBackgroundColor(), cfg.getLinkAnnotationBorderColor(),
        cfg.getLinkAnnotationHighlightBackgroundColor(), cfg.getLinkAnnotationHighlightBorderColor() };
    final android.graphics.Paint[] paints = new android.graphics.Paint[4];
    for (int i = 0; i < 4; i++) {
      paints[i] = new android.graphics.Paint();
      paints[i].setStyle(i % 2 == 0 ? android.graphics.Paint.Style.FILL : android.graphics.Paint.Style.STROKE);
      // Darken keeps the page's text readable under the link colour.
      paints[i].setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DARKEN));
      paints[i].setColor(colors[i]);
    }
    linkPaints = paints;
  }

  @Override
  public void draw(@NonNull android.content.Context context, @NonNull android.graphics.Canvas canvas) {
    if (linkPaints == null) {
      return;
    }
    final float radius = context.getResources().getDisplayMetrics().density * 2;
    final RectF rect = getPagePosition().transformedRect;
    canvas.drawRoundRect(rect, radius, radius, linkPaints[pressed ? 2 : 0]);
    canvas.drawRoundRect(rect, radius, radius, linkPaints[pressed ? 3 : 1]);
  }

  /** Posts the link's action (a link without one takes the tap all the same). */
  @Override
  public boolean onTap(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
    if (getAction() != null) {
      eventBus.post(new com.pspdfkit.framework.events.Event.ActionEvent(getAction()));
    }
    return true;
  }

  @Override
  public boolean onTouchDown(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
    pressed = true;
    return true;
  }

  @Override
  public boolean onTouchUp(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
    pressed = false;
    return true;
  }

  @Override
  public boolean onTouchReset(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
    final boolean wasPressed = pressed;
    pressed = false;
    return wasPressed;
  }
}
