/*
 * A view layered over a page that hosts up to two special mode handlers. Both draw, the primary
 * one first, but only the primary one receives touches. updateHandlers gives each handler the
 * parent page layout's current matrix and schedules a redraw. Clearing the primary handler through
 * clearModeHandler or dispose calls updateHandlers once more if the handler's onDeactivate returns
 * true.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;

@SuppressLint("ViewConstructor")
public final class PageViewContainer extends View implements DeselectPolicy {
    @Nullable
    public SpecialModeHandler modeHandler;
    @NonNull
    public EventDispatcher eventBus;
    @Nullable
    public SpecialModeHandler secondaryModeHandler;
    @Nullable
    private final com.pspdfkit.framework.SystemUiController viewCache;

    public PageViewContainer(@NonNull Context context, @NonNull EventDispatcher eventBus) {
        super(context);
        this.eventBus = eventBus;
        this.viewCache = LockManager.getViewportController((Context)context);
    }

    public final void clearModeHandler() {
        if(this.modeHandler != null) {
            if(this.modeHandler.onDeactivate()) {
                this.updateHandlers();
            }

            this.modeHandler = null;
        }

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.modeHandler != null) {
            this.modeHandler.draw(canvas);
        }

        if(this.secondaryModeHandler != null) {
            this.secondaryModeHandler.draw(canvas);
        }

    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN. Each new touch lets the viewport controller auto-hide the
        // system UI, even when no handler is set.
        if(event.getAction() == 0 && this.viewCache != null) {
            this.viewCache.autoHideSystemUi();
        }

        // With no primary handler, the touch is not consumed.
        return this.modeHandler != null && this.modeHandler.onTouchEvent(event);
    }

    @Override
    public final void dispose() {
        if(this.modeHandler != null) {
            if(this.modeHandler.onDeactivate()) {
                this.updateHandlers();
            }

            this.modeHandler = null;
        }

    }

    public final void updateHandlers() {
        // Before the view is attached there is no parent page layout, so nothing is updated or
        // redrawn.
        if(this.getParentView() == null) {
            return;
        }

        if(this.modeHandler != null) {
            Matrix pageMatrix = this.getParentView().computePageMatrix((Matrix)null);
            this.modeHandler.onMatrixChanged(pageMatrix);
        }

        if(this.secondaryModeHandler != null) {
            Matrix pageMatrix = this.getParentView().computePageMatrix((Matrix)null);
            this.secondaryModeHandler.onMatrixChanged(pageMatrix);
        }

        // The redraw is scheduled, so onDraw paints the handlers under their new matrices.
        ViewUtils.postInvalidateCompat(this);
    }

    /**
     * Draws the handlers again.
     */
    public final void requestRedraw() {
        ViewUtils.postInvalidateCompat(this);
    }

    public final PageLayout getParentView() {
        // A parent of any type other than PageLayout makes this cast throw a ClassCastException.
        return (PageLayout)this.getParent();
    }

    @Nullable
    public final SpecialModeHandler getCurrentModeHandler() {
        return this.modeHandler;
    }

    public final void setPageModeHandlerViewHolder(@Nullable SpecialModeHandler specialModeHandler) {
        this.secondaryModeHandler = specialModeHandler;
    }
}
