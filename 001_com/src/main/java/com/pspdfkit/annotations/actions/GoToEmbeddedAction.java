package com.pspdfkit.annotations.actions;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action for jumping to a certain destination in an embedded PDF.
 *
 */
public final class GoToEmbeddedAction extends Action {
    /**
     * May be null; equals, hashCode and toString all accept that.
     */
    @Nullable
    private final String pdfPath;
    @IntRange(from = 0)
    private final int pageIndex;
    /**
     * True when the embedded file opens in a new window.
     */
    private final boolean newWindow;

    /**
     * @param pageIndex    - specified internal page
     * @param pdfPath      - path to the embedded file
     * @param newWindow    - open in a separate window?
     * @param subActions   - list of subactions
     */
    public GoToEmbeddedAction(int pageIndex, @Nullable String pdfPath, boolean newWindow, List<Action> subActions) {
        super(subActions);

        this.pdfPath = pdfPath;
        this.pageIndex = pageIndex;
        this.newWindow = newWindow;
    }

    /**
     * Returns the path of the embedded PDF file.
     *
     * @return The file path, may be <code>null</code>.
     */
    @Nullable
    public final String getPdfPath() {
        return pdfPath;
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

    /**
     * Determines if the embedded file is opened in the current window or a new window.
     *
     * @return <code>true</code> if the embedded file should be opened in a new window, <code>false</code> otherwise.
     */
    public final boolean isNewWindow() {
        return newWindow;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.GOTO_EMBEDDED;
    }

    /**
     * Compares page, window flag and path; sub-actions are not part of equality.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoToEmbeddedAction that = (GoToEmbeddedAction) o;

        if (pageIndex != that.pageIndex) return false;
        if (newWindow != that.newWindow) return false;
        // Two null paths count as equal.
        return pdfPath != null ? pdfPath.equals(that.pdfPath) : that.pdfPath == null;

    }

    @Override
    public final int hashCode() {
        // A null path adds 0, so it hashes like any other value and stays consistent with equals.
        int result = pdfPath != null ? pdfPath.hashCode() : 0;
        result = 31 * result + pageIndex;
        // Each step is the usual 31-multiplier combination; the boolean adds 1 or 0.
        result = 31 * result + (newWindow ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "GoToEmbeddedAction{" +
                "pdfPath='" + pdfPath + '\'' +
                ", pageIndex=" + pageIndex +
                ", newWindow=" + newWindow +
                "} " + super.toString();
    }
}
