/*
 * Draws a link annotation as a rounded box on the page, shows it highlighted while it is pressed,
 * and posts the link's action when it is tapped. The init method builds the static paints from the
 * render configuration, and every instance shares them. Both constructors throw if init has not
 * run yet, so init must be called first. Each instance holds only references to the shared paints.
 * A later call to init therefore reaches an existing instance only when one of its touch handlers
 * picks the paints up again.
 */
package com.pspdfkit.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.exceptions.PSPDFKitNotInitializedException;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.model.Displayable;

/**
 * Link annotation.
 * </p>
 * This class represents a link annotation parsed from the native part of the code.
 */
public class LinkAnnotation extends Annotation implements Displayable {
    /**
     * Holds true if the annotation is pressed.
     */
    boolean pressed;

    /**
     * The instance of the action to perform when this annotation is activated.
     */
    @Nullable
    final Action action;

    /**
     * Set by init and never cleared here; both constructors check it before doing anything else.
     */
    private static boolean initialized = false;

    private static Paint backgroundPaint;
    private static Paint borderPaint;
    private static Paint highlightBackgroundPaint;
    private static Paint highlightBorderPaint;
    private static Paint reservedPaint;

    /**
     * These point at one of the shared static paint pairs, not copies; the touch handlers swap
     * them between the normal and highlight pairs, and draw uses whichever pair is current.
     */
    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Initialize this annotation type. Call this before using any LinkAnnotations.
     *
     * @param cfg Rendering configuration of this annotation type to load the necessary colors.
     */
    public static void init(@NonNull AnnotationRenderConfiguration cfg) {
        initialized = true;
        reservedPaint = null;

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // DARKEN keeps the darker of the paint and the page beneath it in each channel, so dark
        // page content inside the box stays visible.
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        backgroundPaint.setColor(cfg.getLinkAnnotationBackgroundColor());

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        borderPaint.setColor(cfg.getLinkAnnotationBorderColor());

        highlightBackgroundPaint = new Paint();
        highlightBackgroundPaint.setStyle(Paint.Style.FILL);
        highlightBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        highlightBackgroundPaint.setColor(cfg.getLinkAnnotationHighlightBackgroundColor());

        highlightBorderPaint = new Paint();
        highlightBorderPaint.setStyle(Paint.Style.STROKE);
        highlightBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        highlightBorderPaint.setColor(cfg.getLinkAnnotationHighlightBorderColor());
    }

    /**
     * The pressed flag starts at its default of false here; the native constructor sets it
     * explicitly.
     */
    public LinkAnnotation(@NonNull RectF pagePosition, @Nullable Action action) {
        super(pagePosition);
        if (!initialized) {
            throw new PSPDFKitNotInitializedException("LinkAnnotation has to be initialized before first use.");
        }

        this.fillPaint = backgroundPaint;
        this.strokePaint = borderPaint;
        this.action = action;
    }

    public LinkAnnotation(@NonNull com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
        if (!initialized) {
            throw new PSPDFKitNotInitializedException("LinkAnnotation has to be initialized before first use.");
        }

        this.pressed = false;
        this.fillPaint = backgroundPaint;
        this.strokePaint = borderPaint;
        // The field may be null, and onTap then consumes the tap without posting anything.
        action = Converters.nativeActionToAction(nativeAnnotation.extLink().getAction());
    }

    @Override
    public void draw(@NonNull Context context, @NonNull Canvas canvas) {
        // The corner radius is 2 density-independent pixels: at density 3.0 it is 6 px.
        float borderRadius = context.getResources().getDisplayMetrics().density * 2;
        canvas.drawRoundRect(pagePosition.transformedRect, borderRadius, borderRadius, fillPaint);
        // The stroke is drawn after the fill so the border stays on top.
        canvas.drawRoundRect(pagePosition.transformedRect, borderRadius, borderRadius, strokePaint);
    }

    @Override
    public boolean onTap(@NonNull EventBus eventBus) {
        // A tap on a link without a supported action is consumed without posting an event.
        if (action == null) {
            return true;
        }

        // The tap handler does not change the pressed state; releasing the press is left to
        // onTouchUp or onTouchReset.
        eventBus.post(new Event.ActionEvent(action));

        return true;
    }

    @Override
    public boolean onTouchDown(@NonNull EventBus eventBus) {
        // This always returns true, so every touch down on a link is claimed; the highlight
        // appears on the next draw.
        pressed = true;
        fillPaint = highlightBackgroundPaint;
        strokePaint = highlightBorderPaint;

        return true;
    }

    @Override
    public boolean onTouchUp(@NonNull EventBus eventBus) {
        pressed = false;
        fillPaint = backgroundPaint;
        strokePaint = borderPaint;

        return true;
    }

    /**
     * Unlike onTouchUp, this only restores the normal paints when the link is pressed, and returns
     * false when there was nothing to clear.
     */
    @Override
    public boolean onTouchReset(@NonNull EventBus eventBus) {
        if (pressed) {
            pressed = false;
            fillPaint = backgroundPaint;
            strokePaint = borderPaint;
            return true;
        }

        return false;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.LINK;
    }

    @Nullable
    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "LinkAnnotation{" +
                "action=" + action +
                '}';
    }
}
