package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas the user draws a new signature on with a finger: each touch from down to up is one
 * line of the signature.
 */
@SuppressLint("ViewConstructor")
public final class SignatureCanvasView extends View {

    /** Thickness of the signature's lines, in PDF points. */
    private static final float LINE_WIDTH_PDF = 4f;

    /** Shows the accept button while there is something to accept. */
    public interface SignatureCanvasListener {
        void showAcceptButton();

        void hideAcceptButton();

        void resetAcceptButton();
    }

    @NonNull private final SignatureCanvasListener listener;
    /** The drawn lines in view coordinates. */
    @NonNull private final List<List<PointF>> lines = new ArrayList<>();
    @Nullable private List<PointF> currentLine;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull private final Path path = new Path();
    @ColorInt private int inkColor = Color.BLACK;

    public SignatureCanvasView(@NonNull Context context, @NonNull SignatureCanvasListener listener) {
        super(context);
        this.listener = listener;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The on-screen stroke is 3dp; it is separate from the 4-point width stored with the
        // signature.
        paint.setStrokeWidth(ViewUtils.dpToPx(context, 3));
        paint.setColor(inkColor);
    }

    @ColorInt
    public int getInkColor() {
        return inkColor;
    }

    public void setInkColor(@ColorInt int inkColor) {
        this.inkColor = inkColor;
        paint.setColor(inkColor);
        invalidate();
    }

    /** Removes every drawn line. */
    public void clear() {
        // Checked before clearing, so the listener is told only when there was something to hide.
        final boolean hadLines = !lines.isEmpty();
        lines.clear();
        currentLine = null;
        invalidate();
        if (hadLines) {
            listener.hideAcceptButton();
        }
    }

    /**
     * @return The drawn signature, with y pointing up from the canvas' bottom edge (all points in
     * the first quadrant), or {@code null} if nothing is drawn.
     */
    @Nullable
    public Signature getCurrentlyDrawnSignature() {
        if (lines.isEmpty()) {
            return null;
        }
        // View y grows downwards; flipping against the height makes it grow upwards, so y 100 in a
        // 400-high view becomes 300.
        final int height = getHeight();
        final List<List<PointF>> signatureLines = new ArrayList<>(lines.size());
        for (List<PointF> line : lines) {
            final List<PointF> signatureLine = new ArrayList<>(line.size());
            for (PointF point : line) {
                // Points dragged past the left or bottom edge are clamped to 0. Only this lower
                // bound is clamped, so points above the top stay above the height.
                signatureLine.add(new PointF(Math.max(0f, point.x), Math.max(0f, height - point.y)));
            }
            signatureLines.add(signatureLine);
        }
        return Signature.createUnsaved(inkColor, LINE_WIDTH_PDF, signatureLines);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down starts a new line. It is added to the list at once, so it is drawn
                // while the finger moves.
                currentLine = new ArrayList<>();
                currentLine.add(new PointF(event.getX(), event.getY()));
                lines.add(currentLine);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    // Samples batched since the last move are added before the current one;
                    // without them, fast strokes would lose points.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentLine.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    currentLine.add(new PointF(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentLine != null) {
                    currentLine.add(new PointF(event.getX(), event.getY()));
                    currentLine = null;
                    // The first line makes the signature acceptable.
                    if (lines.size() == 1) {
                        listener.showAcceptButton();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentLine != null) {
                    // A cancelled touch drops its partial line entirely, and the accept button is
                    // left as it is.
                    lines.remove(currentLine);
                    currentLine = null;
                }
                break;
            default:
                // Other actions, such as a second finger going down, are not consumed and cause no
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<PointF> line : lines) {
            // One Path is reused and reset for each line, so onDraw does not allocate.
            path.reset();
            for (int i = 0; i < line.size(); i++) {
                final PointF point = line.get(i);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
