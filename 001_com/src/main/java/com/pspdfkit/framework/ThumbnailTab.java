package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base class of a tab of the outline view that lists items and is reloaded whenever it is shown: it reloads on
 * {@link #refresh()} and is told on {@link #reset()} that it is no longer shown.
 *
 * @param <T> The type of data this tab presents when a child is selected.
 */
public abstract class ThumbnailTab<T> extends OutlinePage<T> {

    /**
     * Told when the user taps an item of a tab.
     */
    public interface OnItemTappedListener {
        void onItemTapped();
    }

    /**
     * Carries the events of the tab to the view holding it.
     */
    public static final class EventBus {
        /**
         * One listener at a time; setting another replaces the previous one.
         */
        @Nullable private OnItemTappedListener listener;

        /**
         * @param listener Told when an item of the tab is tapped; {@code null} for none.
         */
        public void setOnItemTappedListener(@Nullable OnItemTappedListener listener) {
            this.listener = listener;
        }

        /**
         * Reports that the user tapped an item of the tab.
         */
        public void notifyItemTapped() {
            // With no listener set the tap is dropped.
            if (listener != null) {
                listener.onItemTapped();
            }
        }
    }

    /** The events of this tab; the view holding it listens here. */
    @NonNull public final EventBus eventBus = new EventBus();

    public ThumbnailTab(Context context) {
        super(context);
    }

    /**
     * Loads the content of the tab again.
     */
    public abstract void reload();

    /**
     * Called when the tab is no longer shown.
     */
    public abstract void onHide();

    @Override
    public void refresh() {
        // Every refresh reloads the whole tab.
        reload();
    }

    @Override
    public void reset() {
        // Reset only calls onHide; the listener on eventBus stays set.
        onHide();
    }
}
