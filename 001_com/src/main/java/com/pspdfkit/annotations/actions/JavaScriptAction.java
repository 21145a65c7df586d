package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action to run JavaScript.
 *
 */
public final class JavaScriptAction extends Action {
    /**
     * May be null; equals and hashCode treat two null scripts as equal.
     */
    @Nullable
    private final String script;

    /**
     * @param script     - string
     * @param subActions - list of subactions
     */
    public JavaScriptAction(@Nullable String script, @Nullable List<Action> subActions) {
        super(subActions);
        this.script = script;
    }

    /**
     * Get the JavaScript to execute when this Action is triggered.
     *
     * @return A String with the JavaScript code to execute.
     */
    @Nullable
    public final String getScript() {
        return script;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.JAVASCRIPT;
    }

    /**
     * Only the script text is compared; sub-actions do not count.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JavaScriptAction that = (JavaScriptAction) o;

        return script != null ? script.equals(that.script) : that.script == null;
    }

    @Override
    public final int hashCode() {
        // A null script hashes to 0, consistent with equals.
        return script != null ? script.hashCode() : 0;
    }
}
