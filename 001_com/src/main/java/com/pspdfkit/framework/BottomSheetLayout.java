/*
 * Hosts one content view as a bottom-anchored sheet whose height the user can drag or fling, or
 * that saved state can set. A drag area inside the content feeds touch events that move a target
 * height. onMeasure clamps that target between a minimum and maximum built from style attributes,
 * a height offset and the content's own limits, then sizes the content to the result. With no
 * target, height follows the content's suggested height, and changes to it are animated through a
 * one-shot layout listener. The state field tracks gesture and dismissal phases, and setState(1)
 * also records the current height as a collapsed height that later pins both limits.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;

@SuppressLint({"ViewConstructor"})
public final class BottomSheetLayout<V extends View & SheetContent> extends ViewGroup {
    @Nullable
    private Callback callback;
    @Nullable
    private V contentView;
    @Nullable
    private GestureDispatcher gestureDetector;
    // These are the style-attribute limits in pixels, defaulting to 100 dp and 400 dp;
    // getMinHeight and getMaxHeight turn them into the limits actually used.
    private int maxHeight;
    // This offset is added to both minHeight and maxHeight; setMaximumHeightOffset also shifts any
    // explicit target by the same amount.
    private int maxHeightOffset;
    private int minHeight;
    @Nullable
    private SavedState pendingState;
    boolean retainMaxHeight;
    private float touchStartY;
    private int touchStartHeight = 0;
    // Integer.MAX_VALUE means no explicit height, so onMeasure sizes the sheet from the content's
    // suggested height.
    private int targetHeight = Integer.MAX_VALUE;
    // While the limits are in effect this value only grows, so the maximum never drops when the
    // content's maximum falls; setting content or changing the offset resets it to 0.
    private int cachedMaxHeight = 0;
    private boolean hasFullHeightContent = false;
    // It starts at 4, the same value finishDismiss sets; FlingListener ignores flings while the
    // state is 4.
    int state = 4;
    // This is captured by setState(1). While it is non-zero and the content is not full height, it
    // replaces both the minimum and the maximum, which pins the sheet at that height.
    private int collapsedHeight = 0;
    @NonNull
    ViewStateAnimator animator = new ViewStateAnimator(this);
    // These hold the available height and suggested height from the last onMeasure. Matching them
    // against the current pass tells whether the suggested height changed under the same
    // constraints, which is what starts a resize animation.
    private int lastMaxHeightRequest = 0;
    private int lastMeasuredHeight = 0;

    public interface Callback {
        void onDismissed(@NonNull BottomSheetLayout layout);

        void onExpanded(@NonNull BottomSheetLayout layout);
    }

    public BottomSheetLayout(@NonNull Context context) {
        super(context);
        TypedArray attrs = PropertyInspectorHelper.obtainStyledAttributes3(getContext());
        this.minHeight = attrs.getDimensionPixelSize(StyleableResources.pspdf__PropertyInspector_pspdf__minHeight, ViewUtils.dpToPx(getContext(), 100));
        this.maxHeight = attrs.getDimensionPixelSize(StyleableResources.pspdf__PropertyInspector_pspdf__maxHeight, ViewUtils.dpToPx(getContext(), 400));
        int maxWidth = attrs.getDimensionPixelSize(StyleableResources.pspdf__PropertyInspector_pspdf__maxWidth, ViewUtils.dpToPx(getContext(), 480));
        int backgroundColor = attrs.getColor(StyleableResources.pspdf__PropertyInspector_pspdf__backgroundColor, -1);
        attrs.recycle();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewCompat.setElevation(this, ViewUtils.dpToPx(getContext(), 16));
        // A screen narrower than maxWidth gets a full-width sheet with a plain background. A wider
        // screen gets a maxWidth sheet whose radius array is non-zero only in its first four
        // entries.
        if (screenWidth < maxWidth) {
            setBackgroundColor(backgroundColor);
        } else {
            float radius = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_corner_radius) + 2;
            ViewUtils.setRoundedBackground(this, backgroundColor, new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        // The width is -1 (MATCH_PARENT) or maxWidth, the height is -2 (WRAP_CONTENT), and gravity
        // 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1).
        setLayoutParams(new FrameLayout.LayoutParams(screenWidth < maxWidth ? -1 : maxWidth, -2, 81));
        // Consumes clicks so they don't reach the views below the sheet.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        });
        setId(IdResources.pspdf__bottom_sheet_layout);
    }

    // This replaces the content and resets every cached height and the target, so sizing starts
    // fresh from the new content's suggested height.
    public final void setContentView(@NonNull V contentView) {
        this.contentView = contentView;
        removeAllViews();
        this.cachedMaxHeight = 0;
        this.maxHeightOffset = 0;
        this.lastMaxHeightRequest = 0;
        this.lastMeasuredHeight = 0;
        this.collapsedHeight = 0;
        this.targetHeight = Integer.MAX_VALUE;
        this.hasFullHeightContent = this.contentView != null && this.contentView.isFullHeight();
        // The measured height is zeroed because onMeasure uses the current measured height as a
        // floor for the content; without this the old content's height would carry over.
        setMeasuredDimension(0, 0);
        addView(contentView);
        // Touch resizing exists only if the content contains a view with this id; otherwise
        // nothing here receives drags.
        View resizeArea = contentView.findViewById(IdResources.pspdf__bottom_sheet_drag_to_resize_view);
        if (resizeArea != null) {
            resizeArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // Action 0 is ACTION_DOWN: it records the finger position and the sheet's
                    // height at the start of the drag.
                    if (motionEvent.getActionMasked() == 0) {
                        BottomSheetLayout.this.touchStartY = motionEvent.getY();
                        BottomSheetLayout.this.touchStartHeight = BottomSheetLayout.this.getHeight();
                        BottomSheetLayout.this.setState(2);
                    } else if (motionEvent.getActionMasked() == 1 || motionEvent.getActionMasked() == 3) {
                        if (BottomSheetLayout.this.getHeight() < ((float) BottomSheetLayout.this.getMinHeight()) * 0.5f && BottomSheetLayout.this.callback != null) {
                            BottomSheetLayout.this.dismiss(true);
                        } else if (BottomSheetLayout.this.targetHeight < BottomSheetLayout.this.getMinHeight()) {
                            BottomSheetLayout.this.animator.animateHeight(BottomSheetLayout.this.targetHeight, BottomSheetLayout.this.getMinHeight());
                        } else if (BottomSheetLayout.this.targetHeight != Integer.MAX_VALUE && BottomSheetLayout.this.targetHeight > BottomSheetLayout.this.getMaxHeight()) {
                            BottomSheetLayout.this.animator.animateHeight(BottomSheetLayout.this.targetHeight, BottomSheetLayout.this.getMaxHeight());
                        } else {
                            BottomSheetLayout.this.setState(1);
                        }
                    } else if (motionEvent.getActionMasked() == 2) {
                        float yDiff = motionEvent.getY() - BottomSheetLayout.this.touchStartY;
                        BottomSheetLayout.this.setTargetHeight((int) (BottomSheetLayout.this.getMeasuredHeight() - yDiff), true);
                        // The event is shifted by the sheet's height change since touch down
                        // before the gesture detector sees it.
                        motionEvent.offsetLocation(0.0f, BottomSheetLayout.this.touchStartHeight - BottomSheetLayout.this.getHeight());
                    }
                    // The detector is created on first use and then kept. Every event, including
                    // down and up, is forwarded to it, which is how FlingListener receives flings.
                    if (BottomSheetLayout.this.gestureDetector == null) {
                        BottomSheetLayout.this.gestureDetector = new GestureDispatcher(BottomSheetLayout.this.getContext(), new FlingListener());
                    }
                    BottomSheetLayout.this.gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });
        }
        // Content may arrive after state was restored, so any pending saved height is scheduled
        // now.
        applyPendingState();
    }

    public final void setRetainMaxHeight(boolean retainMaxHeight) {
        this.retainMaxHeight = retainMaxHeight;
    }

    public final void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    // With progressive set, the sheet slides down by its own height over 150 ms, and completion is
    // left to the end action given to the animation. Otherwise finishDismiss runs at once.
    public final void dismiss(boolean progressive) {
        this.animator.cancelAnimation();
        if (progressive) {
            setState(3);
            ViewStateAnimator viewStateAnimator = this.animator;
            viewStateAnimator.cancelAnimation();
            viewStateAnimator.view.setState(3);
            viewStateAnimator.view.animate().setInterpolator(new FastOutSlowInInterpolator()).setDuration(150L);
            viewStateAnimator.view.animate().translationY(viewStateAnimator.view.getHeight());
            ViewCompat.animate(viewStateAnimator.view).withEndAction(new ViewStateAnimator$2(viewStateAnimator));
            return;
        }
        finishDismiss();
    }

    // State 1 also records the current height as the collapsed height; the translation is cleared
    // before the callback hears of the expansion.
    public final void expand() {
        setState(1);
        setTranslationY(0.0f);
        if (this.callback != null) {
            this.callback.onExpanded(this);
        }
    }

    final class FlingListener extends GestureDispatcher.GestureCallback {
        private FlingListener() {
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings whose absolute vertical velocity is under 1000, or that arrive in state 4,
            // are not consumed.
            if (BottomSheetLayout.this.state == 4 || Math.abs(velocityY) < 1000.0f) {
                return false;
            }
            // An upward fling (velocity at most 0) expands to the maximum, and a downward one
            // shrinks to the minimum. At or below the minimum, it dismisses if the target
            // projected 0.1 of the velocity ahead falls below half the minimum. Example: minimum
            // 300, target 200, velocity 1200 gives 200 - 120 = 80 < 150, so it dismisses.
            if (velocityY <= 0.0f) {
                if (BottomSheetLayout.this.getHeight() < BottomSheetLayout.this.getMaxHeight()) {
                    BottomSheetLayout.this.animator.animateHeight(BottomSheetLayout.this.getHeight(), BottomSheetLayout.this.getMaxHeight());
                }
            } else if (BottomSheetLayout.this.getHeight() > BottomSheetLayout.this.getMinHeight()) {
                BottomSheetLayout.this.animator.animateHeight(BottomSheetLayout.this.getHeight(), BottomSheetLayout.this.getMinHeight());
            } else if (BottomSheetLayout.this.targetHeight - (velocityY * 0.1f) < ((float) BottomSheetLayout.this.getMinHeight()) * 0.5f) {
                BottomSheetLayout.this.dismiss(true);
            }
            return true;
        }
    }

    // Visibility 8 is View.GONE. State 4 makes FlingListener ignore later flings.
    final void finishDismiss() {
        setState(4);
        setVisibility(8);
        this.animator.cancelAnimation();
        if (this.callback != null) {
            this.callback.onDismissed(this);
        }
    }

    // A drag target may run from 0 to 50 px past the maximum, so a drag can overshoot and snap
    // back on release; any other target is held between the minimum and maximum. Example with
    // limits 300 and 600: a drag of 700 becomes 650, and a restored 100 becomes 300.
    final void setTargetHeight(int height, boolean fromScroll) {
        this.targetHeight = MathUtils.clamp(height, fromScroll ? 0 : getMinHeight(), getMaxHeight() + (fromScroll ? 50 : 0));
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        View parent = (View) getParent();
        // The sheet is never measured wider than its parent's current width, and the original
        // measure mode is kept.
        if (parent != null && parent.getWidth() < width) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.getMode(widthMeasureSpec));
        }
        if (this.contentView == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        // The offered height is capped at the maximum plus 50, the same overshoot allowed to
        // drags.
        int availableHeight = MathUtils.clamp(View.MeasureSpec.getSize(heightMeasureSpec), 0, getMaxHeight() + 50);
        int measuredHeight;
        // An explicit target sizes the content exactly, limited to the available height.
        if (this.targetHeight != Integer.MAX_VALUE) {
            int height = MathUtils.clamp(this.targetHeight, 0, availableHeight);
            this.contentView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            measuredHeight = this.contentView.getMeasuredHeight();
        } else {
            // The first pass lets the content size itself. The suggested height is then clamped to
            // the range from the minimum to the smaller of the maximum and the available height,
            // and the second pass is exact at the larger of that and the current measured height.
            // Example: minimum 300, maximum 600, available 500 and suggested 700 give 500.
            this.contentView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
            int suggestedHeight = MathUtils.clamp(this.contentView.getSuggestedHeight(), getMinHeight(), Math.min(getMaxHeight(), availableHeight));
            this.contentView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Math.max(suggestedHeight, getMeasuredHeight()), View.MeasureSpec.EXACTLY));
            // A change is animated only in state 1 and only when the available height is
            // unchanged, so new constraints from the parent don't start an animation.
            if (this.state == 1 && this.lastMaxHeightRequest == availableHeight
                    && (this.lastMeasuredHeight != suggestedHeight || this.contentView.getMeasuredHeight() != suggestedHeight)) {
                int currentHeight = getHeight();
                // Animate from the current height to the new suggested height once laid out.
                if (currentHeight != 0 && currentHeight != suggestedHeight) {
                    ViewUtils.addOneShotGlobalLayoutListener(this, new SheetResizeTransition(this, currentHeight, suggestedHeight));
                }
                measuredHeight = this.contentView.getMeasuredHeight();
            } else {
                // Outside that case the sheet reports the suggested height, even if the content
                // was measured taller.
                measuredHeight = suggestedHeight;
            }
            this.lastMeasuredHeight = suggestedHeight;
            this.lastMaxHeightRequest = availableHeight;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.max(measuredHeight, getSuggestedMinimumHeight()));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.contentView != null) {
            // The content is pinned to the top-left corner at its measured size.
            this.contentView.layout(0, 0, this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());
        }
    }

    // While the content is full height or no collapsed height is recorded, the minimum is the
    // larger of minHeight plus the offset and the content's minimum. Otherwise it is the collapsed
    // height, so the minimum equals the maximum.
    private int getMinHeight() {
        if (this.hasFullHeightContent || this.collapsedHeight == 0) {
            return Math.max(this.minHeight + this.maxHeightOffset, this.contentView != null ? this.contentView.getMinimumHeight() : 0);
        }
        return this.collapsedHeight;
    }

    // This uses the same branch as getMinHeight, and it also updates the cache. Example: maxHeight
    // 400, offset 0 and content maximum 350 give 350; if the content maximum later drops to 250,
    // 350 remains until the cache is reset.
    private int getMaxHeight() {
        if (this.hasFullHeightContent || this.collapsedHeight == 0) {
            this.cachedMaxHeight = Math.max(this.cachedMaxHeight, Math.min(this.maxHeight + this.maxHeightOffset, this.contentView != null ? this.contentView.getMaximumHeight() : 0));
            return this.cachedMaxHeight;
        }
        return this.collapsedHeight;
    }

    // Example: changing the offset from 0 to 100 with a target of 500 moves the target to 600. The
    // caches are cleared so the next measure recomputes the limits.
    public final void setMaximumHeightOffset(int maximumHeightOffset) {
        if (this.maxHeightOffset != maximumHeightOffset) {
            if (this.targetHeight != Integer.MAX_VALUE) {
                this.targetHeight += maximumHeightOffset - this.maxHeightOffset;
            }
            this.maxHeightOffset = maximumHeightOffset;
            this.cachedMaxHeight = 0;
            this.lastMeasuredHeight = 0;
            this.lastMaxHeightRequest = 0;
            requestLayout();
        }
    }

    // State 1 snapshots the current height into collapsedHeight, which then fixes both limits
    // unless the content is full height.
    public final void setState(int state) {
        this.state = state;
        if (state == 1) {
            this.collapsedHeight = getHeight();
        }
    }

    static final class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final SavedState[] newArray(int count) {
                return new SavedState[count];
            }
        };
        /**
         * This holds targetHeight, so it can be Integer.MAX_VALUE, meaning no explicit height.
         */
        int savedHeight;

        SavedState(Parcelable state) {
            super(state);
        }

        private SavedState(Parcel source) {
            super(source);
            this.savedHeight = source.readInt();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.savedHeight);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedHeight = this.targetHeight;
        return ss;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // State that isn't a SavedState goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved height is kept until content is set, because the height limits depend on the
        // content.
        this.pendingState = ss;
        applyPendingState();
    }

    // The restore waits for the next global layout, so the limits that setTargetHeight applies
    // come from laid-out content. The saved height is clamped as a non-drag target and skipped if
    // it equals the current target; the pending state is cleared either way.
    private void applyPendingState() {
        if (this.pendingState != null && this.contentView != null) {
            ViewUtils.addOneShotGlobalLayoutListener(this, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (BottomSheetLayout.this.contentView != null && BottomSheetLayout.this.pendingState != null && BottomSheetLayout.this.pendingState.savedHeight != BottomSheetLayout.this.targetHeight) {
                        BottomSheetLayout.this.setTargetHeight(BottomSheetLayout.this.pendingState.savedHeight, false);
                    }
                    BottomSheetLayout.this.pendingState = null;
                }
            });
        }
    }

    // This keeps the current measured width and requests a new layout after setting the height.
    final void setMeasuredHeight(int height) {
        setMeasuredDimension(getMeasuredWidth(), height);
        requestLayout();
    }
}
