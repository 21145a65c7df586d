/*
 * A view group that places child views on a PDF page. Subclasses supply the matrix from page
 * coordinates to view pixels. Children with PageLayoutParams are sized and centred on their page
 * rectangle through that matrix. measureChildren recomputes the matrix before any child is
 * measured, and onLayout measures again first, so both passes use the matrix as it is at that
 * moment. Children with ordinary layout params are measured as usual and pinned to the top-left
 * corner.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

public abstract class PageLayout2 extends ViewGroup {
    @NonNull
    private final Matrix pageMatrix;

    public PageLayout2(Context context) {
        this(context, null);
    }

    public PageLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pageMatrix = new Matrix();
    }

    @TargetApi(21)
    public PageLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.pageMatrix = new Matrix();
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The matrix must be recomputed before super measures the children, because measureChild
        // reads it for every fixed child.
        computePageMatrix(this.pageMatrix);
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        int width;
        int height;
        LayoutParams layoutParams = child.getLayoutParams();
        // A set size wins over the page rect. Otherwise the child's size is the page rect mapped
        // to the screen, truncated to whole pixels. For example, a 100×50 rect under a 2× matrix
        // asks for 200×100 px.
        if (layoutParams instanceof PageLayoutParams) {
            PageLayoutParams pageLayoutParams = (PageLayoutParams) layoutParams;
            PageRect pageRect = pageLayoutParams.pageRect;
            if (pageLayoutParams.size != null) {
                width = (int) pageLayoutParams.size.width;
                height = (int) pageLayoutParams.size.height;
            } else {
                if (pageLayoutParams.mode == PageLayoutParams.PageLayoutMode.MODE_FIXED) {
                    pageRect.updateScreenRect(this.pageMatrix);
                }
                width = (int) pageRect.getScreenRect().width();
                height = (int) pageRect.getScreenRect().height();
            }
            // getChildMeasureSpec with a non-negative child size gives an EXACTLY spec of that
            // size, so the parent's limits do not shrink the child.
            child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0, width), getChildMeasureSpec(parentHeightMeasureSpec, 0, height));
            return;
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. Children are measured again against this
        // view's measured size before they are placed, and that pass also refreshes the page
        // matrix.
        measureChildren(MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(height, Integer.MIN_VALUE));
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int left;
            int top;
            int right;
            int bottom;
            View view = getChildAt(i);
            LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof PageLayoutParams) {
                PageLayoutParams pageLayoutParams = (PageLayoutParams) layoutParams;
                if (pageLayoutParams.mode == PageLayoutParams.PageLayoutMode.MODE_FIXED) {
                    pageLayoutParams.pageRect.updateScreenRect(this.pageMatrix);
                }
                // The child is centred on the screen centre of its page rect, using its own
                // measured size. Halves round down: a centre of (300, 200) with a measured size of
                // 101×50 gives 250,175 to 350,225.
                int centerX = (int) pageLayoutParams.pageRect.getScreenRect().centerX();
                int centerY = (int) pageLayoutParams.pageRect.getScreenRect().centerY();
                int halfWidth = view.getMeasuredWidth() / 2;
                int halfHeight = view.getMeasuredHeight() / 2;
                left = centerX - halfWidth;
                top = centerY - halfHeight;
                right = centerX + halfWidth;
                bottom = centerY + halfHeight;
            } else {
                left = 0;
                top = 0;
                right = view.getMeasuredWidth();
                bottom = view.getMeasuredHeight();
            }
            view.layout(left, top, right, bottom);
        }
    }

    @NonNull
    public abstract Matrix computePageMatrix(@Nullable Matrix matrix);

    public abstract RectF getPdfRect();

    public abstract float getZoomScale();

    /**
     * The -2 values are WRAP_CONTENT, but measureChild ignores them in favour of size or the page
     * rect.
     */
    public static final class PageLayoutParams extends ViewGroup.LayoutParams {
        @NonNull
        public final PageRect pageRect;
        @Nullable
        public Size size;
        /**
         * Either MODE_FIXED or MODE_FREE. A free child keeps whatever screen rect its PageRect
         * already holds, because only fixed children are remapped.
         */
        public int mode;

        public static final class PageLayoutMode {
            // MODE_FIXED children have their screen rect recomputed from the page matrix on every layout.
            public static final int MODE_FIXED;
            public static final int MODE_FREE;
            private static final int[] ALL_MODES;

            static {
                MODE_FIXED = 1;
                MODE_FREE = 2;
                ALL_MODES = new int[]{MODE_FIXED, MODE_FREE};
            }
        }

        private PageLayoutParams(@NonNull PageRect pageRect, @NonNull int mode) {
            super(-2, -2);
            this.pageRect = pageRect;
            this.mode = mode;
        }

        public PageLayoutParams(@NonNull RectF rect, int mode) {
            this(new PageRect(rect), mode);
        }

        /**
         * The default params use a new PageRect in fixed mode.
         */
        public PageLayoutParams() {
            this(new PageRect(), PageLayoutMode.MODE_FIXED);
        }
    }
}
