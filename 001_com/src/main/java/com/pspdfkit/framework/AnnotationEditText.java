/*
 * Edits the text of a FreeText annotation in place, as a view laid out on a page. setAnnotation
 * copies the annotation's text into the field and styles it. Each edit is then written straight
 * back to the annotation through onTextChanged. updateAppearance maps the annotation's colors,
 * text size and line width through the PDF-to-view matrix, and applyTransform reruns it whenever a
 * new matrix is applied. commitChanges compares against the text captured by setAnnotation and,
 * only on a difference, stores the text, the text size converted back to PDF units, and the page
 * bounds.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * An EditText that is used to edit FreeText annotations.
 */
@SuppressLint("ViewConstructor")
public final class AnnotationEditText extends BaseAnnotationEditText implements FocusManager.FocusChangeListener, AnnotationView<FreeTextAnnotation> {

    /**
     * Text captured when the annotation was assigned; commitChanges compares the current field
     * text against it to decide whether anything is written back.
     */
    @Nullable private String lastText;
    private FreeTextAnnotation annotation;

    /**
     * Kept by setOnReadyForDisplayCallback and fired once by the next updateAppearance that runs
     * with an annotation, then cleared.
     */
    @Nullable private AnnotationView.ReadyCallback<FreeTextAnnotation> readyCallback;

    @NonNull private final PdfConfiguration configuration;

    public AnnotationEditText(@NonNull Context context, @NonNull PdfConfiguration configuration, @Nullable AnnotationEditor.PageViewListener callback) {
        super(context, callback);
        this.configuration = configuration;
    }

    @Override
    @NonNull
    protected RectF getBoundingBox() {
        // Without an annotation an empty rect is returned, so callers never get null.
        if (annotation != null) {
            return annotation.getBounds();
        }
        return new RectF();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Text changes that arrive before setAnnotation are ignored. Later ones, including the
        // setText inside setAnnotation, update the annotation immediately.
        if (annotation != null) {
            annotation.setText(s.toString());
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The cast requires the parent to have given this view PageLayout2.LayoutParams. For
        // example, l=10 and r=110 give a width of 100, which is stored in the params and measured
        // with an EXACTLY spec of 100, so measured and laid-out sizes agree.
        int width = r - l;
        int height = b - t;

        // Make sure the layout params match the size we're actually laying out with.
        PageLayout2.LayoutParams layoutParams = (PageLayout2.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        super.layout(l, t, r, b);
    }

    @Override
    public void setAnnotation(@NonNull FreeTextAnnotation annotation) {
        this.annotation = annotation;
        lastText = annotation.getText();
        setText(lastText);
        updateAppearance();
    }

    @Override
    @NonNull
    public FreeTextAnnotation getAnnotation() {
        return annotation;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void updateAppearance() {
        // Without an annotation nothing is styled and a pending ready callback stays unfired.
        if (annotation == null) {
            return;
        }

        // Update the appearance of the edittext to be the same as the annotation.
        if (annotation != null) {
            setTextColor(RectUtils.adjustColor(annotation.getTextColor(), configuration.isToGrayscale(), configuration.isInvertColors()));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, MatrixUtils.mapScalar(annotation.getTextSize(), getPdfToViewMatrix()));
            setBackgroundColor(RectUtils.adjustColor(annotation.getFillColor(), configuration.isToGrayscale(), configuration.isInvertColors()));
            // Set padding to 1.5 times the border width (at least 1).
            int padding = Math.round(MatrixUtils.mapScalar(Math.max(annotation.getLineWidth(), 1.0f) * 1.5f, getPdfToViewMatrix()));
            // For example, a line width of 0.5 is raised to 1, times 1.5 gives 1.5 PDF units; if
            // the matrix scales by 2 this becomes 3.0, rounded to 3 px on every side.
            setPadding(padding, padding, padding, padding);
        }

        // Clearing the callback after one call keeps later appearance updates from notifying
        // again.
        if (readyCallback != null) {
            readyCallback.onReadyForDisplay(this);
            readyCallback = null;
        }
    }

    @Override
    public void applyTransform(@NonNull Matrix pdfToViewMatrix, float threshold) {
        // Styling is redone after the base transform so that the text size and padding follow the
        // new matrix.
        super.applyTransform(pdfToViewMatrix, threshold);
        updateAppearance();
    }

    @Override
    public boolean activate() {
        // Returns false and starts no editing while no annotation is assigned.
        if (annotation != null) {
            startEditing();
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        updateLayout();
    }

    @Override
    public void commitChanges() {
        // updateLayout runs before the page rect is read from the layout params.
        updateLayout();
        if (annotation != null) {
            String newText = getText().toString();
            // Update the annotation only when there was an actual change made.
            if (!TextUtils.equals(lastText, newText)) {
                PageLayout2.PageLayoutParams layoutParams = (PageLayout2.PageLayoutParams) getLayoutParams();
                annotation.setText(newText);
                // The view text size in pixels is mapped back to PDF units with the inverse
                // matrix, the reverse of updateAppearance.
                annotation.setTextSize(MatrixUtils.mapScalarInverse(getTextSize(), getPdfToViewMatrix()));
                annotation.setBounds(layoutParams.pageRect.getPageRect());
            }
        }
    }

    @Override
    public void setOnReadyForDisplayCallback(@Nullable ReadyCallback<FreeTextAnnotation> readyCallback) {
        // A null callback is ignored and any earlier one is kept. A non-null callback is notified
        // at once, kept for the next updateAppearance, and the view is disabled.
        if (readyCallback != null) {
            this.readyCallback = readyCallback;
            readyCallback.onReadyForDisplay(this);
            setEnabled(false);
        }
    }

    @Override
    public boolean isRenderable() {
        return true;
    }

    @Override
    public boolean handleFocus(boolean useHover) {
        // Handles focus only when hover is requested, returning the flag unchanged.
        return useHover;
    }

    @Override
    public boolean isMovable() {
        return false;
    }
}
