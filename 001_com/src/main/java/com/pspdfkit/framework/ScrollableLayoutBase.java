/*
 * Sizes every page once, at construction, to its slot in the view: the full width for a page shown
 * alone, half the width minus the gap for one of a pair, and with fitToPage also no taller than
 * the view. Pages are classed as left, right or single from their index and firstPageRight. The
 * pair helpers build on that class: getLeftPage turns any page into the first of its pair,
 * getPairedPage finds the partner, and the width, height and dominant-page queries combine both
 * sizes. With fitToPage, a pair of unequal heights that is narrower than the view has its shorter
 * page widened into the slot width the taller page leaves free.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollableLayoutBase extends PageLayoutBase {
    protected final boolean fitToPage;
    protected final boolean firstPageRight;
    /**
     * Space between the two pages of a pair: 8 dp in pixels when insetLeftRight is set, else 0.
     */
    protected final int gap;
    /**
     * Fitted size in view pixels of each page before any zoom, indexed by page.
     */
    protected List<Size> pageSizes;

    public static final class LayoutMode {
        public static final int LEFT = 1;
        public static final int RIGHT = 1 << 1;
        /**
         * SINGLE combines the LEFT and RIGHT bits (3), so it never equals either one.
         */
        public static final int SINGLE = 3;
        /** The first (left) and the second (right) page of a pair. */
        public static final int PAIR_START = LEFT, PAIR_END = RIGHT;
        private static final int[] VALUES = new int[] {LEFT, RIGHT, SINGLE};
        /**
         * Returns a copy, so callers can't change the shared table.
         */
        public static int[] values() {
            return VALUES.clone();
        }
    }

    public ScrollableLayoutBase(@NonNull final DocumentView documentView, int viewWidth, int viewHeight, float horizontalMargin, float verticalMargin, int spacing, boolean fitToPage, boolean firstPageRight, boolean insetLeftRight) {
        // Layouts of this kind start at zoom 1.
        super(documentView, viewWidth, viewHeight, 1.0f, horizontalMargin, verticalMargin, spacing);

        this.fitToPage = fitToPage;
        this.firstPageRight = firstPageRight;
        this.gap = insetLeftRight ? ViewUtils.dpToPx(documentView.getContext(), 8) : 0;

        final int pageCount = document.getPageCount();

        pageSizes = new ArrayList<>(pageCount);

        for (int page = 0; page < pageCount; page++) {
            final Size rawPageSize = document.getPageSize(page);
            final float currentWidth = rawPageSize.width;
            final float currentHeight = rawPageSize.height;

            // With a view 1000 wide and a 16 pixel gap, a single page gets 1000 and a paired page
            // 492.
            final int defaultWidth = getPageKind(page) == LayoutMode.SINGLE ? this.viewWidth : (this.viewWidth - this.gap) / 2;
            // A 612 by 792 page in a 492 slot and a 600 high view: the width ratio is about 0.80
            // and the height ratio about 0.76, so fitToPage takes 0.76 and the page becomes 463 by
            // 600.
            final float zoomToFitScreen = fitToPage ? Math.min(defaultWidth / currentWidth, this.viewHeight / currentHeight) : defaultWidth / currentWidth;

            pageSizes.add(new Size((int) (currentWidth * zoomToFitScreen), (int) (currentHeight * zoomToFitScreen)));
        }

        if (fitToPage) {
            final int len = pageSizes.size();
            for (int index = 0; index < len; index++) {
                // Right pages always have index 1 or more, so index - 1 is the left partner.
                if (getPageKind(index) == LayoutMode.RIGHT) {
                    final Size left = pageSizes.get(index - 1);
                    final Size right = pageSizes.get(index);
                    // Pairs already at least as wide as the view, or of equal height, are left
                    // alone.
                    final boolean gapDiffers = left.width + right.width + gap >= this.viewWidth;
                    final boolean pageSizesEqual = left.height == right.height;

                    if (gapDiffers || pageSizesEqual) {
                        continue;
                    }

                    final int largerIndex;
                    final int smallerIndex;
                    if (left.height > right.height) {
                        largerIndex = index - 1;
                        smallerIndex = index;
                    } else {
                        largerIndex = index;
                        smallerIndex = index - 1;
                    }

                    // With a view 1000 wide, gap 0, left page 400 by 600 and right page 500 by
                    // 500, the taller left page leaves 100 of its 500 slot unused, so the right
                    // page grows to 600 by 600 and the pair spans 1000.
                    final int missingWidthDiff = (int) ((this.viewWidth - this.gap) / 2 - pageSizes.get(largerIndex).width);

                    final Size smallerSize = pageSizes.get(smallerIndex);
                    // The widened page keeps its aspect ratio.
                    final float aspectratio = smallerSize.height / smallerSize.width;
                    final float newWidth = smallerSize.width + missingWidthDiff;
                    pageSizes.set(smallerIndex, new Size(newWidth, newWidth * aspectratio));
                }
            }
        }
    }

    @NonNull
    protected final int getPageKind(int page) {
        // With 5 pages and the first page not on the right: 0 single, 1 left, 2 right, 3 left, 4
        // right; with 4 pages, page 3 is a left page without a partner and becomes single. With
        // the first page on the right, even pages are left and page 0 pairs with page 1.
        final boolean isLeft = page % 2 == (firstPageRight ? 0 : 1);
        final boolean isFirst = page == 0 && !firstPageRight;
        final boolean isOddLastPage = page == (documentView.getPageCount() - 1) && isLeft;

        if (isFirst || isOddLastPage) {
            return LayoutMode.SINGLE;
        }

        return isLeft ? LayoutMode.LEFT : LayoutMode.RIGHT;
    }

    protected static final int PAIR_START = LayoutMode.PAIR_START, PAIR_END = LayoutMode.PAIR_END;

    protected final int getPageMode(int page) {
        return getPageKind(page);
    }

    protected final int getFirstPageOfPair(int page) {
        return getLeftPage(page);
    }

    protected final int getAnchorPage(int page) {
        return getDominantPage(page);
    }

    /**
     * Single and left pages map to themselves.
     */
    protected final int getLeftPage(int currentPage) {
        return getPageKind(currentPage) == LayoutMode.RIGHT ? currentPage - 1 : currentPage; // offset only right pages
    }

    @IntRange(from = -1) @Override
    public final int getPairedPage(@IntRange(from = -1) int page) {
        // -1 and single pages have no partner.
        if (page != -1) {
            if (getPageKind(page) == LayoutMode.LEFT) { // if left page, return (right) page after
                return page + 1;
            } else if (getPageKind(page) == LayoutMode.RIGHT) { // if right page, return (left) page before
                return page - 1;
            }
        }
        return -1;
    }

    /**
     * The gap between the two pages is not included; callers add it.
     */
    protected final int getPairWidth(int page) {
        final int leftPage = getLeftPage(page);
        final int pairedPage = getPairedPage(leftPage);
        if (pairedPage != -1) {
            return (int) (pageSizes.get(leftPage).width + pageSizes.get(pairedPage).width);
        } else {
            return (int) pageSizes.get(leftPage).width;
        }
    }

    /**
     * Height of the taller page of the pair.
     */
    protected final int getPairHeight(int page) {
        final int leftPage = getLeftPage(page);
        final int pairedPage = getPairedPage(leftPage);
        if (pairedPage != -1) {
            return (int) Math.max(pageSizes.get(leftPage).height, pageSizes.get(pairedPage).height);
        } else {
            return (int) pageSizes.get(leftPage).height;
        }
    }

    protected final int getDominantPage(int page) {
        final int leftPage = getLeftPage(page);
        final int paired = getPairedPage(leftPage);
        if (paired == -1) {
            return leftPage;
        }

        // Picks the page with the larger top offset, and the left page on a tie.
        return getPageTop(leftPage) >= getPageTop(paired) ? leftPage : paired;
    }

    /**
     * Also true for -1.
     */
    protected final boolean isSinglePage(int page) {
        return getPairedPage(page) == -1;
    }
}
