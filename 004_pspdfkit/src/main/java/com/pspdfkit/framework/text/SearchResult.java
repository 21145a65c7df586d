/*
 * Holds one search hit (its page, its index in document order, its rects in page space and its
 * text snippet) and draws it as a page overlay. transformRects maps the page rects into
 * transformedRects, which draw and drawAnimated paint from. draw fills rounded rects, but a
 * selected result whose animation has reached its end repeats the final animated frame with a
 * border. Results sort by page, then by order.
 */
package com.pspdfkit.framework.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.model.PageOverlay;
import com.pspdfkit.framework.utilities.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a single full text search result.
 */
public final class SearchResult implements PageOverlay, Comparable {
	/**
	 * startIndex and endIndex mark the hit inside text; the adapter highlights that range.
	 */
	public final static class TextSnippet {
		public final String text;
		public final int startIndex;
		public final int endIndex;
		
		public TextSnippet(String text, int startIndex, int endIndex) {
			this.text = text;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
		
		@NonNull
		@Override
		public final String toString() {
			return text;
		}
	}
	
	public final int pageNumber;
	@NonNull /*package*/final List<RectF> pageRects;
	@NonNull /*package*/final TextSnippet snippet;
	public int fillColor;
	public int strokeColor;
	private final int order;// Document order index

	/**
	 * One RectF per page rect at the same index, overwritten in place by transformRects;
	 * displayRects refers to this same list.
	 */
	@NonNull private final List<RectF> transformedRects;
	/** The rects in the current transformation, under the name the 1.2.3 page view reads them. */
	@NonNull public final List<RectF> displayRects;
	/**
	 * Set only by drawAnimated, to true once it runs with a value of 1 or more.
	 */
	private boolean fullyVisible = false;
	@NonNull private RectF animationRect = new RectF();
	public boolean selected = false;
	private final Paint paint = new Paint();
	/**
	 * Chosen once, from the SDK level: SRC_ATOP before Jelly Bean, MULTIPLY from Jelly Bean on.
	 */
	private static final Xfermode xfermode = new PorterDuffXfermode(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.MULTIPLY);

	public SearchResult(int pageNumber, int order, @NonNull List<RectF> pageRects, @NonNull TextSnippet snippet) {
		this.pageNumber = pageNumber;
		this.pageRects = pageRects;
		this.order = order;
        this.snippet = snippet;
        this.transformedRects = new ArrayList<RectF>(pageRects.size());
        this.displayRects = transformedRects;
        // Placeholders let transformRects write each slot by index.
        for (int i = 0; i < pageRects.size(); i++) {
            this.transformedRects.add(new RectF());
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        // Grow each rect by 2 on every side.
        for (RectF rect : pageRects) {
            // The caller's RectF objects are grown in place, so the list passed in is changed too,
            // and equals and hashCode see the grown rects.
            rect.inset(-2, -2);
        }
    }

	@NonNull
	@Override
	public final String toString() {
		return "SearchResult{" +
		  "pageNumber=" + pageNumber +
		  ", pageRects=" + pageRects +
		  ", textSnippet='" + snippet + '\'' +
		  '}';
	}

	@Override
	public final boolean equals(@Nullable Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchResult that = (SearchResult)o;

		// Order, colours and selection play no part. TextSnippet has no equals of its own, so
		// snippets compare by identity.
		return pageNumber == that.pageNumber && pageRects.equals(that.pageRects) && snippet.equals(that.snippet);

    }
	
	@Override
	public final int hashCode() {
		int result = pageNumber;
		result = 31*result + (pageRects != null ? pageRects.hashCode() : 0);
		result = 31*result + snippet.hashCode();
		return result;
	}
	
	@Override
	public final void transformRects(@NonNull Matrix previous, @NonNull Matrix newPageToScreen) {
		for (int i = 0; i < pageRects.size(); i++) {
			// DimensionUtils writes each page rect, mapped by the two matrices, into its matching
			// slot.
			DimensionUtils.transformRect(previous, newPageToScreen, pageRects.get(i), transformedRects.get(i));
		}
	}

    @Override
    public final void draw(@NonNull Context context, @NonNull Canvas canvas) {
        // A selected result whose animation has finished keeps its final bordered frame instead of
        // the plain fill.
        if (selected && fullyVisible) {
            this.drawAnimated(context, canvas, 1f);
            return;
        }

        final float density = context.getResources().getDisplayMetrics().density;

        paint.setColor(fillColor);

        for (int i = 0; i < transformedRects.size(); i++) {
            // The corner radius is 2dp, e.g. 6 px at a density of 3.
            canvas.drawRoundRect(transformedRects.get(i), 2 * density, 2 * density, paint);
        }
    }

    /**
     * Draw this search result with an animation.
     * This has a general appearance of a bubble expanding from the search result rect.
     *
     * @see #draw(Context, Canvas)
     */
    public final void drawAnimated(@NonNull Context context, @NonNull Canvas canvas, float value) {
        fullyVisible = (value >= 1f);

        for (int i = 0; i < transformedRects.size(); i++) {
            final float density = context.getResources().getDisplayMetrics().density;
            final RectF rect = transformedRects.get(i);

            // Grow the rect on each side by 2*x*(1-x) of its size, which is 0 at x=0 and x=1 and largest at x=.5f
            final float scale = 2 * value * (1 - value);
            animationRect.set(
                    rect.left - scale * rect.width(),
                    rect.top - scale * rect.height(),
                    rect.right + scale * rect.width(),
                    rect.bottom + scale * rect.height());

            // Draw the border as a stroked rounded rect around the animated rect
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);

            // Outer border
            paint.setStrokeWidth(2);
            // The radius grows with value and reaches 4dp at the end; the border rect lies 2 px
            // outside the fill.
            final float borderRadius = 4 * density * value;
            canvas.drawRoundRect(new RectF(animationRect.left - 2/*stroke width*/, animationRect.top - 2, animationRect.right + 2, animationRect.bottom + 2), borderRadius, borderRadius, paint);

            // Fill
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            // Leaving the paint in FILL style with no stroke matters because draw sets only the
            // colour before filling.
            paint.setStrokeWidth(0);
            canvas.drawRoundRect(animationRect, borderRadius, borderRadius, paint);
        }
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        // Orders by page first, then by document order: page 2 with order 5 sorts before page 3
        // with order 0.
        SearchResult other = (SearchResult) o;
        if (other.pageNumber == pageNumber) {
            return order - other.order;
        } else
            return pageNumber - other.pageNumber;

    }
}
