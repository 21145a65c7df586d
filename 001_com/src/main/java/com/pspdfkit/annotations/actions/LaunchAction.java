/*
 * Represents a launch action holding an optional path to an external file or application; it
 * reports the LAUNCH type and bases equality, hashing and text form on the path alone.
 */
package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that launches an external application or file.
 *
 */
public final class LaunchAction extends Action {
    @Nullable
    private String path;

    /**
     * @param path - path to external file or app
     * @param subActions - list of subactions
     */
    public LaunchAction(@Nullable String path, @Nullable List<Action> subActions) {
        super(subActions);
        this.path = path;
    }

    @Nullable
    public final String getPath() {
        return path;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.LAUNCH;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LaunchAction that = (LaunchAction) o;

        // Two actions whose paths are both null count as equal; sub-actions are not compared.
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public final int hashCode() {
        // A null path hashes to 0, matching the null case in equals.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // Action does not override toString, so the appended part is the default
        // class-name-and-hash text from Object.
        return "LaunchAction{" +
                "path='" + path + '\'' +
                "} " + super.toString();
    }
}
