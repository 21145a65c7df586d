/*
 * Draws a rounded highlight box over a link annotation's screen rectangle, and turns a handled
 * event into a posted action event. Four paints are shared by every instance and are set up from
 * the annotation theme the first time any instance draws. Each instance only points its active
 * fill and stroke references at the normal pair or the selected pair. Select and deselect swap
 * that pair, and the next draw shows the new colours.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.events.action.ActionEvent;

public final class AnnotationHighlightHandler extends AnnotationPresenter {
    /**
     * This is static, so the theme is read once per process, on the first draw of any instance;
     * later theme changes never reach the shared paints.
     */
    private static boolean initialized = false;
    @NonNull
    private static Paint fillPaint = new Paint();
    @NonNull
    private static Paint strokePaint = new Paint();
    @NonNull
    private static Paint selectedFillPaint = new Paint();
    @NonNull
    private static Paint selectedStrokePaint = new Paint();
    /**
     * These are the paints that draw uses; selection swaps these references and never changes a
     * paint's colour.
     */
    @NonNull
    private Paint activeFillPaint = fillPaint;
    @NonNull
    private Paint activeStrokePaint = strokePaint;
    private boolean selected = false;

    public AnnotationHighlightHandler(@NonNull LinkAnnotation annotation) {
        super(annotation);
    }

    @Override
    public final void draw(@NonNull Context context, @NonNull Canvas canvas) {
        super.draw(context, canvas);
        if (!initialized) {
            AnnotationStyle theme = ThemeProvider.getAnnotationThemeConfiguration();
            initialized = true;
            // All four paints use darken blending, which keeps the darker of paint and page per
            // channel, so the highlight never lightens the page under it.
            PorterDuffXfermode darkenMode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setXfermode(darkenMode);
            fillPaint.setColor(theme.linkBackgroundColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setXfermode(darkenMode);
            strokePaint.setColor(theme.linkBorderColor);
            selectedFillPaint.setStyle(Paint.Style.FILL);
            selectedFillPaint.setXfermode(darkenMode);
            selectedFillPaint.setColor(theme.linkHighlightBackgroundColor);
            selectedStrokePaint.setStyle(Paint.Style.STROKE);
            selectedStrokePaint.setXfermode(darkenMode);
            selectedStrokePaint.setColor(theme.linkHighlightBorderColor);
            this.activeFillPaint = fillPaint;
            this.activeStrokePaint = strokePaint;
        }
        // This is a corner radius of 2 dp in pixels. At density 3.0 it gives 6
        // px.
        float cornerRadius = 2.0f * context.getResources().getDisplayMetrics().density;
        // Fill goes first and stroke second over the same rectangle, so the border sits on top of
        // the fill.
        canvas.drawRoundRect(this.pageRect.getScreenRect(), cornerRadius, cornerRadius, this.activeFillPaint);
        canvas.drawRoundRect(this.pageRect.getScreenRect(), cornerRadius, cornerRadius, this.activeStrokePaint);
    }

    @Override
    public final boolean handleEvent(@NonNull EventDispatcher eventDispatcher) {
        Action action;
        // An annotation that is not a LinkAnnotation, or that has no action, still reports the event
        // as handled.
        if (!(this.annotation instanceof LinkAnnotation) || (action = ((LinkAnnotation) this.annotation).getAction()) == null) {
            return true;
        }
        // The link's action is only posted to the dispatcher as an ActionEvent; it is not executed
        // here.
        eventDispatcher.post(new ActionEvent(action));
        return true;
    }

    /**
     * This always returns true, even when already selected; it only switches the active paints,
     * which take effect on the next draw.
     */
    @Override
    public final boolean select() {
        this.selected = true;
        this.activeFillPaint = selectedFillPaint;
        this.activeStrokePaint = selectedStrokePaint;
        return true;
    }

    @Override
    public final boolean deselect() {
        this.selected = false;
        this.activeFillPaint = fillPaint;
        this.activeStrokePaint = strokePaint;
        return true;
    }

    /**
     * Unlike deselect, this reports whether anything changed: true only when the handler was
     * selected, and false with no effect otherwise.
     */
    @Override
    public final boolean deselectIfSelected() {
        if (this.selected) {
            this.selected = false;
            this.activeFillPaint = fillPaint;
            this.activeStrokePaint = strokePaint;
            return true;
        }
        return false;
    }
}
