package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * An edit text placed on a page over the box of an annotation. It keeps the page's PDF to view matrix, grows the
 * box downwards when its text needs more room, and asks the page to show the box while it is edited.
 */
public abstract class BaseAnnotationEditText extends AppCompatEditText implements FocusManager.FocusChangeListener {

    @Nullable private final AnnotationEditor.PageViewListener callback;
    @NonNull private final Matrix pdfToViewMatrix = new Matrix();
    @Nullable private FocusManager.FocusHandle focusHandle;

    public BaseAnnotationEditText(@NonNull Context context, @Nullable AnnotationEditor.PageViewListener callback) {
        super(context);
        this.callback = callback;
        // A color of 0 is fully transparent, so the page stays visible behind the text.
        setBackgroundColor(0);
        // Not editable until startEditing().
        setEnabled(false);
    }

    /**
     * @return The box of the edited annotation in PDF coordinates.
     */
    @NonNull
    protected abstract RectF getBoundingBox();

    /**
     * @return The matrix from PDF coordinates to the coordinates of the page view.
     */
    @NonNull
    protected Matrix getPdfToViewMatrix() {
        return pdfToViewMatrix;
    }

    /**
     * Takes the page's current PDF to view matrix.
     */
    public void applyTransform(@NonNull Matrix pdfToViewMatrix, float threshold) {
        // The values are copied, so later changes to the caller's matrix do not reach this view.
        this.pdfToViewMatrix.set(pdfToViewMatrix);
    }

    /**
     * Makes the text editable, focuses it, puts the cursor at its end and shows the keyboard.
     */
    public void startEditing() {
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Puts the cursor after the last character, or at 0 when there is no text.
        setSelection(getText() == null ? 0 : getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard service can be missing, in which case the keyboard is not shown.
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        // The box is passed in PDF coordinates.
        if (callback != null) {
            callback.scrollToRect(getBoundingBox());
        }
    }

    /**
     * Grows the page rect of this view downwards when the text is taller than the annotation's box, and asks the
     * page to show the grown box.
     */
    public void updateLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a view placed by page rect can grow. Before the first layout the width is 0, and
        // measuring against it would give no usable height.
        if (!(params instanceof PageLayout2.PageLayoutParams) || getWidth() == 0) return;
        final RectF pageRect = ((PageLayout2.PageLayoutParams) params).pageRect.getPageRect();
        // The width is held exact and the height left open, so the measured height is the full
        // height the text needs.
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Converted to PDF units so it can be compared with the page rect's height.
        final float neededHeight = MatrixUtils.mapScalarInverse(getMeasuredHeight(), pdfToViewMatrix);
        // PDF rects have top above bottom.
        if (neededHeight > pageRect.top - pageRect.bottom) {
            ((PageLayout2.PageLayoutParams) params).pageRect.setPageRect(pageRect.left, pageRect.top, pageRect.right, pageRect.top - neededHeight);
            // Setting the params again makes the parent lay the view out with the grown rect.
            setLayoutParams(params);
            if (callback != null) {
                callback.scrollToRect(((PageLayout2.PageLayoutParams) params).pageRect.getPageRect());
            }
        }
    }

    /**
     * Losing the focus ends editing: the keyboard is hidden.
     */
    @Override
    public void onFocusChanged(boolean focused) {
        if (!focused) {
            FocusManager.hideKeyboard(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and released on detach, so focus changes only reach a view that is
        // in a window.
        focusHandle = FocusManager.register(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (focusHandle != null) {
            focusHandle.unregister();
            // Clearing the handle makes a second detach do nothing.
            focusHandle = null;
        }
        super.onDetachedFromWindow();
    }
}
