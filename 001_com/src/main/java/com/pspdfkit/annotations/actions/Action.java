package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * An action is executed when a certain event happens (i.e. button press).
 *
 */
public abstract class Action {
    /**
     * Null is allowed here; getSubActions() maps it to an empty list.
     */
    @Nullable
    private final List<Action> subActions;

    /**
     * @param subActions - list of actions to be carried out after this action
     */
    public Action(@Nullable List<Action> subActions) {
        this.subActions = subActions;
    }

    /**
     * With no sub-actions given, starts with an empty list instead of null.
     */
    public Action() {
        subActions = Collections.emptyList();
    }

    /**
     * Returns the type of this Action.
     *
     * @return A new ActionType corresponding to the data of this Action object.
     */
    @NonNull
    public abstract ActionType getType();

    /**
     * Gets a list of actions that are to be carried out after the current action is executed.
     *
     * @return A, possibly empty, list of sub-actions.
     */
    @NonNull
    public List<Action> getSubActions() {
        // Callers never receive null, even when null was passed to the constructor.
        if (subActions == null) return Collections.emptyList();
        return subActions;
    }

}
