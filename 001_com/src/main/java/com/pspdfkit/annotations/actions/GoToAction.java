package com.pspdfkit.annotations.actions;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that changes view to a certain destination in this document.
 *
 */
public final class GoToAction extends Action {
    /**
     * Zero-based page index; the annotation marks the range but nothing checks it at runtime.
     */
    @IntRange(from = 0)
    private final int pageIndex;

    /**
     * Uses the no-argument base constructor, so sub-actions start as an empty list.
     */
    public GoToAction(@IntRange(from = 0) int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public GoToAction(@IntRange(from = 0) int pageIndex, @Nullable List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
    }

    /**
     * Gets the page index to which this action jumps to.
     *
     * @return Destination page index.
     */
    @IntRange(from = 0)
    public final int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.GOTO;
    }

    @NonNull
    @Override
    public final String toString() {
        return "GoToAction{" +
                "pageIndex=" + pageIndex +
                '}';
    }

    /**
     * Only the page index is compared; sub-actions do not affect equality.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoToAction that = (GoToAction) o;

        return pageIndex == that.pageIndex;
    }

    @Override
    public final int hashCode() {
        // The page index is itself the hash, in step with equals.
        return pageIndex;
    }

    /** The same as {@link #getPageIndex()} (the 1.5.0 viewer's name). */
    public final int getPage() {
        return getPageIndex();
    }
}
