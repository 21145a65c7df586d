/*
 * Holds one search match on a page and draws its highlight. The page-space rects are enlarged once
 * in the constructor, and updateDisplay maps each of them into the parallel displayRects list,
 * which draw and drawAnimated paint. An unselected result gets a plain rounded fill. A selected
 * one is drawn by drawAnimated with a progression from 0 to 1, and once that reaches 1, draw keeps
 * painting the final outlined state. Results sort by page and then by match offset.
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
import android.support.annotation.NonNull;

import com.pspdfkit.framework.model.Displayable;
import com.pspdfkit.framework.utilities.RectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information regarding search result.
 */
public final class SearchResult implements Displayable, Comparable {

    /**
     * Blends the fill color with the pixels beneath by multiplying them, instead of painting over
     * them.
     */
    private static final Xfermode MULTIPLY_XFERMODE = new PorterDuffXfermode( PorterDuff.Mode.MULTIPLY );

    /**
     * Both draw paths share this paint. drawAnimated changes its style and stroke width but leaves
     * it as a zero-width fill, which the plain path in draw relies on.
     */
    private final Paint paint = new Paint();

    /**
     * The page number of the result match.
     */
    public final int pageNumber;

    /**
     * The position on page of the result match.
     */
    @NonNull
    final List<RectF> pageRects;

    /**
     * The list of rectangles in the current transformation.
     */
    @NonNull
    public final List<RectF> displayRects;

    /**
     * The stroke color used for the outline of the selected result.
     */
    public int strokeColor;

    /**
     * The fill color used for the highlight.
     */
    public int fillColor;

    /**
     * Character offset of the match in the page text; only compareTo reads it, to order matches
     * within a page.
     */
    private final int matchStart;

    /**
     * The text from the matched result, possibly formatted to include context.
     */
    @NonNull
    final TextSnippet textSnippet;

    /**
     * Set by drawAnimated; it is true only when the last call had a progression of at least 1.
     */
    private boolean animationComplete = false;
    /**
     * Scratch rect reused for each display rect and overwritten on every iteration.
     */
    private RectF animatedRect = new RectF();

    /**
     * Whether this result is the currently selected one.
     */
    public boolean selected = false;

    /**
     * Snippet text plus the range to highlight. As PageMatcher builds it, start is inclusive and
     * end is exclusive.
     */
    public static final class TextSnippet {
        public final String text;
        public final int start, end;

        public TextSnippet( String text, int start, int end ) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * pageRects is stored as given, and its rects are enlarged in place, so the caller's RectF
     * objects change too.
     */
    public SearchResult( int pageNumber, int matchStart, @NonNull List<RectF> pageRects, @NonNull TextSnippet textSnippet ) {
        this.pageNumber = pageNumber;
        this.pageRects = pageRects;
        this.matchStart = matchStart;
        this.textSnippet = textSnippet;

        // One empty display rect per page rect, so index i refers to the same match rect in both
        // lists.
        displayRects = new ArrayList<RectF>( pageRects.size() );

        for ( int i = 0; i < pageRects.size(); i++ ) {
            displayRects.add( new RectF() );
        }

        paint.setStyle( Paint.Style.FILL );
        paint.setXfermode( MULTIPLY_XFERMODE );

        // Inset the pageRects slightly.
        for (RectF pageRect : pageRects) {
            // A negative inset grows the rect by 2 units on each side; for example, left 10 and
            // right 20 become 8 and 22.
            pageRect.inset( -2, -2 );
        }


    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "pageNumber=" + pageNumber +
                ", pageRects=" + pageRects +
                ", textSnippet='" + textSnippet + '\'' +
                '}';
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        SearchResult that = (SearchResult) o;

        if ( this.pageNumber != that.pageNumber ) return false;

        if ( !this.pageRects.equals( that.pageRects ) ) return false;
        if ( !this.textSnippet.equals( that.textSnippet ) ) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual multiplier 31.
        int hash = pageNumber;
        hash = 31 * hash + (pageRects != null ? pageRects.hashCode() : 0);
        hash = 31 * hash + textSnippet.hashCode();

        return hash;
    }

    @Override
    public void updateDisplay( final Matrix inversePageMatrix, final Matrix pageMatrix ) {
        for ( int i = 0; i < pageRects.size(); i++ ) {
            // Display rects stay empty until this has run for the current page transformation.
            RectUtils.transform( inversePageMatrix, pageMatrix, pageRects.get( i ), displayRects.get( i ) );
        }
    }

    @Override
    public void draw( Context context, Canvas canvas ) {
        if ( selected && animationComplete == true ) {
            // A selected result whose animation has finished is drawn in its final,
            // outlined state.
            drawAnimated( context, canvas, 1.0f );
        } else {
            // Corner radius is 2 density-independent pixels scaled to the screen; for example, 4
            // px at density 2.
            final float gap = 2 * context.getResources().getDisplayMetrics().density;

            // Otherwise draw a filled highlight for every rect.
            paint.setColor( fillColor );
            for ( int i = 0; i < displayRects.size(); i++ ) {
                canvas.drawRoundRect( displayRects.get( i ), gap, gap, paint );
            }
        }

    }

    public void drawAnimated( Context context, Canvas canvas, float progression ) {
        // Any progression of 1 or more marks the animation as done, so later draw calls switch to
        // the outlined final state.
        if ( progression >= 1 ) {
            animationComplete = true;
        } else {
            animationComplete = false;
        }

        for ( int i = 0; i < displayRects.size(); i++ ) {
            final float gap = 4 * context.getResources().getDisplayMetrics().density;

            RectF displayRect = displayRects.get( i );
            // Inflation is 2p(1-p): it is 0 at the start and at the end and peaks at 0.5 when p is
            // 0.5. For example, a rect 100 wide at p = 0.5 grows by 50 on each side to 200 wide,
            // and at p = 1 it is back to its own size.
            float inflation = 2 * progression * (1 - progression);
            animatedRect.set( displayRect.left - inflation * displayRect.width(), displayRect.top - inflation * displayRect.height(),
                              displayRect.right + inflation * displayRect.width(), displayRect.bottom + inflation * displayRect.height() );

            paint.setStyle( Paint.Style.STROKE );
            paint.setColor( strokeColor );
            paint.setStrokeWidth( 2 );

            // The outline is drawn 2 units outside the fill, and then the fill is drawn on top.
            // The corner radius grows with progression and reaches 4dp at the end.
            canvas.drawRoundRect( new RectF( animatedRect.left - 2, animatedRect.top - 2, animatedRect.right + 2, animatedRect.bottom + 2 ), gap * progression, gap * progression, paint );

            paint.setStyle( Paint.Style.FILL );
            paint.setColor( fillColor );
            paint.setStrokeWidth( 0 );

            canvas.drawRoundRect( animatedRect, gap * progression, gap * progression, paint );

        }
    }

    @Override
    public int compareTo(@NonNull Object other) {
        SearchResult that = (SearchResult) other;

        if ( that.pageNumber == this.pageNumber ) {
            // Within a page the earlier match sorts first; for example, offsets 40 and 15 give 25,
            // so the offset-40 result comes later. Across pages, the lower page number comes
            // first.
            return this.matchStart - that.matchStart;
        } else {
            return this.pageNumber - that.pageNumber;
        }
    }

}
