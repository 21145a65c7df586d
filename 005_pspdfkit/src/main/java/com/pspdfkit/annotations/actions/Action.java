package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

/**
 * A base class for all types of actions that can be triggered by annotations.
 */
public abstract class Action {

    /**
     * @return type of the action instance.
     */
    @NonNull
    public abstract ActionType getType();

}
