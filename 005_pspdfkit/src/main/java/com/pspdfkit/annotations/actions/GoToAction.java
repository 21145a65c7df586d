package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

/**
 * GoTo action is triggered by annotations that reference another page number.
 */
public class GoToAction extends Action {
    private final int page;

    /**
     * The page value is stored as given; no range check is made, so negative or out-of-range
     * numbers pass through.
     */
    public GoToAction(final int page) {
        this.page = page;
    }

    /**
     * @return page number to move to when this GoTo action is triggered.
     */
    public int getPage() {
        return page;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO;
    }

    @Override
    public String toString() {
        return "GoToAction{" +
                "page=" + page +
                '}';
    }

}
