package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that runs one of the predefined operations of the viewer, such as going to the next page or printing.
 */
public final class NamedAction extends Action {

    /**
     * The predefined operations, in the order of their numbers in the document data.
     */
    public enum NamedActionType {
        /**
         * Do not reorder or insert values: the order matches the numbers in the document data.
         */
        NEXTPAGE,
        PREVIOUSPAGE,
        FIRSTPAGE,
        LASTPAGE,
        GOBACK,
        GOFORWARD,
        GOTOPAGE,
        FIND,
        PRINT,
        OUTLINE,
        SEARCH,
        SAVEAS
    }

    @NonNull
    private final NamedActionType namedActionType;

    /**
     * The argument of the operation, such as the target page of {@link NamedActionType#GOTOPAGE}.
     */
    @Nullable
    private final String pageArgument;

    public NamedAction(@NonNull NamedActionType namedActionType) {
        this.namedActionType = namedActionType;
        // No argument and no sub-actions.
        this.pageArgument = null;
    }

    public NamedAction(@NonNull NamedActionType namedActionType, @Nullable String pageArgument, @Nullable List<Action> subActions) {
        // Sub-actions may be null. They are handed to the base action.
        super(subActions);
        this.namedActionType = namedActionType;
        this.pageArgument = pageArgument;
    }

    @NonNull
    public final NamedActionType getNamedActionType() {
        return namedActionType;
    }

    @Nullable
    public final String getPageArgument() {
        return pageArgument;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.NAMED;
    }

    @NonNull
    @Override
    public final String toString() {
        return "NamedAction{" +
                "namedActionType=" + namedActionType +
                ", pageArgument=" + pageArgument +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedAction that = (NamedAction) o;

        // Only the type and the argument count. Sub-actions take no part in equality.
        return namedActionType == that.namedActionType
                && (pageArgument == null ? that.pageArgument == null : pageArgument.equals(that.pageArgument));
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals. A null argument hashes as 0, so equal actions always
        // share a hash.
        return 31 * namedActionType.hashCode() + (pageArgument == null ? 0 : pageArgument.hashCode());
    }

    /** The same as {@link #getPageArgument()} (the 1.5.0 viewer's name). */
    public final String getActionString() {
        // Returns the same value as getPageArgument.
        return getPageArgument();
    }
}
