/*
 * Reserves space for, and draws, the theme's list divider drawable between the items of a
 * RecyclerView laid out by a LinearLayoutManager. getItemOffsets leaves a gap before each item
 * past adapter position 0, along the layout's orientation. onDrawOver then paints the drawable
 * after the children are drawn. Both methods read the orientation through getOrientation, which
 * rejects any other layout manager.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws list dividers between the items of a recycler view that uses a LinearLayoutManager.
 */
public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public ListDividerDecoration(Context context) {
        // Reads android.R.attr.listDivider from the context's theme. The drawable stays null if
        // the theme defines none, and then both callbacks do nothing beyond the base class.
        TypedArray typedArray = context.obtainStyledAttributes(null, new int[]{ android.R.attr.listDivider});
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // Position 0 gets no offset, so the first item has no gap before it; NO_POSITION (-1), for
        // a view being removed, gets none either.
        if (parent.getChildAdapterPosition(view) < 1) {
            return;
        }

        // The offset equals the drawable's intrinsic size: a 2-pixel-high divider in a vertical
        // list sets top to 2, a 3-pixel-wide one in a horizontal list sets left to 3.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // Vertical dividers span the parent's width inside its padding, and horizontal ones span
        // its height inside its padding. The other pair of coordinates is set per child in the
        // loop.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            // A lone child gets only a line along its own bottom edge, covering its last size
            // pixels, because the loop below starts at index 1 and would draw nothing.
            if (childCount == 1) {
                bottom = parent.getChildAt(0).getBottom();
                top = bottom - size;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                return;
            }
        } else {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Starts at 1, so no divider is drawn before the first visible child.
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Child top 100, top margin 4 and divider height 2 give bounds from 96 to 98.
                int childTop = child.getTop() - params.topMargin;
                top = childTop;
                bottom = top + size;
            } else { //horizontal
                int childLeft = child.getLeft() - params.leftMargin;
                left = childLeft;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);

            // On the latest view draw also the last line
            if (i == childCount - 1 && orientation == LinearLayoutManager.VERTICAL) {
                // In a vertical list the last child also gets a closing line along its bottom
                // edge, drawn over its last size pixels.
                bottom = child.getBottom();
                top = bottom - size;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Any other layout manager, or none, throws IllegalStateException, so neither callback runs on
     * a guessed orientation.
     */
    private static int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
