package com.pspdfkit.events;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.events.Events.Event;

/** Collection of commands. */
public final class PSPDFCommands {

    /** A command is an {@link Event} that requests an action to the controller. */
    public static abstract class Command extends Event { }

    /** Changes the state of the system UI (action and status bar). */
    public static class ToggleSystemBars extends Command {
        /** The toggle action, shows the bars if currently hidden, hides the bars if currently shown. */
        public static final int TOGGLE = 0;

        /** The show action, always shows the bars. */
        public static final int SHOW = 1;

        /** The hide action, always hides the bars. */
        public static final int HIDE = 2;

        /** The action to be performed. */
        public int action;

        /**
         * Creates a new {@code ToggleSystemBars}.
         *
         * @param action The action to be performed.
         */
        public ToggleSystemBars(int action) {
            // The value is not checked, so anything other than TOGGLE, SHOW or HIDE is passed on
            // unchanged.
            this.action = action;
        }
    }

    /** Clears the current search results, if any. */
    public static class ClearSearchResults extends Command { }

    /** Shows the requested page. */
    public static class ShowPage extends Command {
        /**
         * Both fields are final, so a command does not change after it is posted, and equals and
         * hashCode stay stable. The document view's subscriber reads only page.
         */
        public final int page;
        public final boolean quickSnap;

        /**
         * quickSnap defaults to false.
         */
        public ShowPage(int page) {
            this.page = page;
            quickSnap = false;
        }

        /**
         * quickSnap is carried with the command. The subscriber in the document view does not read
         * it.
         */
        public ShowPage(int page, boolean quickSnap) {
            this.page = page;
            this.quickSnap = quickSnap;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShowPage showPage = (ShowPage) o;

            // Equality covers both fields, so the same page with a different quickSnap is a
            // different command.
            return page == showPage.page && quickSnap == showPage.quickSnap;

        }

        @Override
        public int hashCode() {
            int result = page;
            // Uses the usual multiply-by-31 combine. For example, page 3 with quickSnap true gives
            // 3 * 31 + 1 = 94.
            result = 31 * result + (quickSnap ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            // For example, this gives ShowPage{page=3, quickSnap=true}.
            return "ShowPage{" +
                    "page=" + page +
                    ", quickSnap=" + quickSnap +
                    '}';
        }
    }

    /** Executes an {@link com.pspdfkit.annotations.actions.Action}. */
    public static class ExecuteAction extends Command {

        /**
         * The action is carried through as given and is not checked for null.
         */
        public final @NonNull Action action;

        /**
         * The same Action instance is passed on to whoever handles the command.
         */
        public ExecuteAction(@NonNull Action action) {
            this.action = action;
        }
    }

    /**
     * The class only groups the command types and is never instantiated.
     */
    private PSPDFCommands() {
    }
}
