package com.pspdfkit.framework;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a set of GestureHandlers.
 * Used for dispatching in {@link GestureDispatcher2}.
 */
public interface GestureHandlerSet {

    /**
     * Implementation that can dispatch over a list of arbitrary GestureHandlers.
     */
    final class ListGestureHandlerSet implements GestureHandlerSet {

        private final List<GestureHandler> handlers;

        /**
         * Make a list of GestureHandlers from one or more items.
         */
        public ListGestureHandlerSet(GestureHandler... handlers) {
            // The list has a fixed size; add or remove on it throws UnsupportedOperationException.
            this.handlers = Arrays.asList(handlers);
        }

        @Override
        public final List<GestureHandler> getHandlers() {
            return handlers;
        }
    }

    List<GestureHandler> getHandlers();

}
