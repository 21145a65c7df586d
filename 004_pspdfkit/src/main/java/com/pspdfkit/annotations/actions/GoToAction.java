/*
 * Holds a target page number as an immutable action. The constructor stores the page, getPage
 * returns it, getType reports ActionType.GOTO, and toString renders it as GoToAction{page=N}.
 */
package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

public class GoToAction extends Action {

    private final int page;

    /**
     * @param page page to go to
     */
    public GoToAction(int page) {
        this.page = page;
    }

    /**
     * @return page number to go to
     */
    public int getPage() {
        return page;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GoToAction{");
        sb.append("page=").append(page);
        sb.append('}');
        return sb.toString();
    }
}
