package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

/**
 * An inspector row that previews the annotation the creation tool will make next, drawn with the
 * controller's current color and thickness.
 */
public abstract class PreviewInspectorView extends View implements PropertyInspectorView {

    @NonNull protected final AnnotationCreationController controller;
    @NonNull protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected PreviewInspectorView(@NonNull Context context, @NonNull AnnotationCreationController controller) {
        super(context);
        this.controller = controller;
        // At least 64 dp tall: 128 px at density 2.
        setMinimumHeight((int) (64 * context.getResources().getDisplayMetrics().density));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so the preview follows the controller whenever the view is redrawn.
        paint.setColor(controller.getPrimaryColor());
        // Thickness is taken in dp: 5 at density 3 gives a 15 px stroke.
        paint.setStrokeWidth(controller.getThickness() * getResources().getDisplayMetrics().density);
        // Subclasses get a stroke paint; any style they set is replaced on the next draw.
        paint.setStyle(Paint.Style.STROKE);
        drawPreview(canvas, getWidth(), getHeight());
    }

    /**
     * Draws the preview into a row of the given size with {@link #paint}, set up as the
     * controller's stroke.
     */
    protected abstract void drawPreview(@NonNull Canvas canvas, int width, int height);
}
