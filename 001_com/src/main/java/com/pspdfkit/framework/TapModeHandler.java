/*
 * Base for annotation tools that act on a single tap rather than a stroke. Touch events go to a
 * gesture dispatcher. Its tap listener confirms a tap only when the finger stayed within touch
 * slop of its down point, marks this handler as the selected one among the binding's tap handlers,
 * and then calls handleTap with view coordinates. attachToView must run before a tap, since it
 * sets the page layout, document and page index that subclasses use. Nothing is drawn and matrix
 * changes are ignored; showProgress and hideProgress manage a blocking spinner.
 */
package com.pspdfkit.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;

public abstract class TapModeHandler implements PageModeHandler {

    protected int pageIndex;

    @NonNull
    protected Context context;
    @NonNull protected final AnnotationCreationController binding;
    @NonNull protected com.pspdfkit.document.PdfDocument document;
    @NonNull protected PageLayout pageLayout;
    @NonNull private final GestureDispatcher2 gestureHandler;
    @Nullable private ProgressDialog progressDialog;

    /**
     * Receives the tap in the page view's local coordinates, after the selection of tap handlers
     * has been updated.
     */
    protected abstract void handleTap(float x, float y);

    public TapModeHandler(@NonNull AnnotationCreationController binding) {
        this.context = binding.getViewContext();
        this.binding = binding;
        this.gestureHandler = new GestureDispatcher2(context);
        // Only tap gestures are routed to the listener.
        this.gestureHandler.registerHandlers(GestureType.Tap, new TapGestureListener());
    }

    @Override
    public void attachToView(@NonNull PageViewContainer pageView, EventDispatcher pageEventDispatcher) {
        this.pageLayout = pageView.getParentView();
        this.document = pageLayout.getState().document;
        this.pageIndex = pageLayout.getState().pageIndex;
        this.binding.onHandlerAttached(this);
    }


    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public final void onMatrixChanged(@NonNull Matrix matrix) {
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final boolean onCancel() {
        // Cancelling only clears the selection, and setSelected does nothing unless a subclass
        // overrides it.
        setSelected(false);

        return false;
    }

    @Override
    public final boolean onDeactivate() {

        // Deactivation clears the selection through onCancel before the binding deselects this
        // handler.
        onCancel();

        binding.deselectAnnotation(this);

        return false;
    }

    @Override
    public final boolean onActivate() {
        binding.onAnnotationRemoved(this);

        return false;
    }

    protected final void addAnnotation(@NonNull StampAnnotation annotation) {
        binding.getPdfFragment().addAnnotationToPage(annotation, true);
    }

    protected void setSelected(boolean selected) {
    }

    protected final void showProgress() {
        // A second call while the dialog is up does nothing, so only one spinner exists; the back
        // key and touches outside cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(ResourceStrings.getString(context, R.string.pspdf__loading, null));
            progressDialog.show();
        }

    }

    protected final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgress build a new dialog.
            progressDialog = null;
        }
    }

    public final class TapGestureListener extends AbstractGestureHandler {

        @Nullable
        private Point downPoint;

        protected TapGestureListener() {
            super();
        }

        @Override
        public final void onDown(MotionEvent motionEvent) {
            // Raw screen coordinates, so the slop check does not depend on where the page view
            // sits on screen.
            downPoint = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }

        @Override
        public final void onSingleTapUp(MotionEvent motionEvent) {
            // The tap is confirmed after this (consumeSingleTap), which still needs the down point.
        }

        @Override
        public final boolean canTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent motionEvent) {
            // Refuses the tap if no down was seen or the finger moved beyond touch slop.
            if (downPoint == null || ViewUtils.isMoveBeyondSlop(context, downPoint.x, downPoint.y,
                    (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                return false;
            }
            // Each tap handler of the binding is updated, so the other tap handlers are deselected
            // and this one is selected if it is in the list.
            for (PageModeHandler handler : binding.annotations) {
                if (handler instanceof TapModeHandler) {
                    ((TapModeHandler) handler).setSelected(handler == TapModeHandler.this);
                }
            }
            handleTap(motionEvent.getX(), motionEvent.getY());
            // With the down point cleared, a later consume without a new down is refused.
            downPoint = null;
            return true;
        }



    }
}
