/*
 * Draws a link annotation as a rounded rectangle with a fill and a border, switches to highlight
 * colors on demand, and posts the link's action to the event bus when it is handled. Four static
 * paints are shared by every instance and get their style, blend mode and colors once, on the
 * first render. Each instance only points its active fill and border at either the normal pair or
 * the highlight pair.
 */
package com.pspdfkit.framework.annotations.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.annotations.AnnotationRenderer;

public final class LinkAnnotationRenderer extends AnnotationRenderer {

    @NonNull private static Paint linkFillPaint = new Paint();
    @NonNull private static Paint linkBorderPaint = new Paint();
    @NonNull private static Paint highlightFillPaint = new Paint();
    @NonNull private static Paint highlightBorderPaint = new Paint();

    @Nullable private Paint activeFillPaint = linkFillPaint;
    @Nullable private Paint activeBorderPaint = linkBorderPaint;
    @Nullable private static Paint unusedPaint;

    /**
     * Set on the first onRender of any instance. Paint colors come from that first render
     * configuration only, and later configurations do not change them.
     */
    private static boolean initialized = false;

    /**
     * Tracks the highlight state so that removeHighlight can report whether anything changed.
     */
    boolean highlighted = false;

    public LinkAnnotationRenderer(@NonNull LinkAnnotation annotation) {
        super(annotation);
    }

    @Override
    public final void onRender(@NonNull Context context, @NonNull AnnotationRenderConfiguration renderConfiguration, @NonNull Canvas dst) {
        super.onRender(context, renderConfiguration, dst);

        if (!initialized) {

            initialized = true;
            unusedPaint = null;

            // SRC_ATOP below API 16, DARKEN otherwise.
            PorterDuffXfermode screenMode = new PorterDuffXfermode(Build.VERSION.SDK_INT < 16 ? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.DARKEN);

            linkFillPaint.setStyle(Paint.Style.FILL);
            linkFillPaint.setXfermode(screenMode);
            linkFillPaint.setColor(renderConfiguration.getLinkAnnotationBackgroundColor());

            linkBorderPaint.setStyle(Paint.Style.STROKE);
            linkBorderPaint.setXfermode(screenMode);
            linkBorderPaint.setColor(renderConfiguration.getLinkAnnotationBorderColor());

            highlightFillPaint.setStyle(Paint.Style.FILL);
            highlightFillPaint.setXfermode(screenMode);
            highlightFillPaint.setColor(renderConfiguration.getLinkAnnotationHighlightBackgroundColor());

            highlightBorderPaint.setStyle(Paint.Style.STROKE);
            highlightBorderPaint.setXfermode(screenMode);
            highlightBorderPaint.setColor(renderConfiguration.getLinkAnnotationHighlightBorderColor());

            // This resets only the active pair of the instance doing the setup; other instances
            // already default to the link paints through their field initializers.
            activeFillPaint = linkFillPaint;
            activeBorderPaint = linkBorderPaint;
        }

        Resources res = context.getResources();
        // The corner radius is 2 density-independent pixels; for example, a density of 3.0 gives a
        // radius of 6 px.
        final float radius = 2.0f * res.getDisplayMetrics().density;

        // The fill is drawn before the border so the stroke stays on top; both use the screen
        // rectangle held by matrixMapper.
        dst.drawRoundRect(matrixMapper.screenRect, radius, radius, activeFillPaint);
        dst.drawRoundRect(matrixMapper.screenRect, radius, radius, activeBorderPaint);
    }

    @Override
    public final boolean handleBusEvent(@NonNull EventBus eventBus) {
        Action action = ((LinkAnnotation) annotation).getAction();

        // Returns true even when there is no action, so the event counts as handled and nothing is
        // posted.
        if (action == null) {
            return true;
        }

        eventBus.post(new PSPDFCommands.ExecuteAction(action));
        return true;
    }

    @Override
    public final boolean highlight() {
        highlighted = true;
        activeFillPaint = highlightFillPaint;
        activeBorderPaint = highlightBorderPaint;
        return true;
    }

    @Override
    public final boolean unhighlight() {
        highlighted = false;
        activeFillPaint = linkFillPaint;
        activeBorderPaint = linkBorderPaint;
        return true;
    }

    @Override
    public final boolean removeHighlight() {
        // Unlike unhighlight, this returns false and changes nothing when no highlight is set.
        if (highlighted) {
            highlighted = false;
            activeFillPaint = linkFillPaint;
            activeBorderPaint = linkBorderPaint;
            return true;
        }
        return false;
    }
}
