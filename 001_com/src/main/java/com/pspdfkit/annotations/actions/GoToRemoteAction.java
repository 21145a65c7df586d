package com.pspdfkit.annotations.actions;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that changes view to a certain destination in an external document.
 *
 */
public final class GoToRemoteAction extends Action {
    /**
     * May be null; toString prints it as "null".
     */
    @Nullable
    private final String pdfPath;
    @IntRange(from = 0)
    private final int pageIndex;

    /**
     * @param pageIndex      - specified internal page
     * @param pdfPath        - path to external file
     * @param subActions     - list of sub actions
     */
    public GoToRemoteAction(int pageIndex, @Nullable String pdfPath, List<Action> subActions) {
        // Sub-actions may be null; the base class turns that into an empty list on read.
        super(subActions);

        this.pdfPath = pdfPath;
        this.pageIndex = pageIndex;
    }

    /**
     * Returns the path of the external document.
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

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.GOTO_REMOTE;
    }

    @Override
    public final String toString() {
        return "GoToRemoteAction{" +
                "pdfPath='" + pdfPath + '\'' +
                ", pageIndex=" + pageIndex +
                "} " + super.toString();
    }
}
