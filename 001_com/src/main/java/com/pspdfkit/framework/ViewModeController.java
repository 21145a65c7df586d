package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.views.ViewType;

/**
 * Keeps the system UI in step with the document's user interface: the bars are shown with it and
 * hidden with it. {@link ViewModeEventConsumer} feeds it while no view is shown over the document.
 */
public final class ViewModeController {

    /**
     * Which view is shown over the document.
     */
    public static final class ViewState {
        /**
         * Starts as VIEW_NONE, so the system UI follows the user interface until a view is
         * recorded as shown.
         */
        @NonNull private ViewType currentViewType = ViewType.VIEW_NONE;

        @NonNull
        public ViewType getCurrentViewType() {
            return currentViewType;
        }

        public void setCurrentViewType(@NonNull ViewType viewType) {
            this.currentViewType = viewType;
        }
    }

    @NonNull public final ViewState viewState = new ViewState();

    @NonNull private final SystemUiController systemUiController;

    public ViewModeController(@NonNull SystemUiController systemUiController) {
        // Each handle call goes straight to this controller; besides the view state nothing is
        // kept here.
        this.systemUiController = systemUiController;
    }

    /** The user interface is shown: show the system UI with it. */
    final void handleVisible() {
        systemUiController.showSystemUi();
    }

    /** The user interface was hidden on request: hide the system UI, unless tokens hold it. */
    final void handleGone() {
        systemUiController.hideSystemUi();
    }

    /** The user interface hid on its own: hide the system UI unless auto-hide is blocked. */
    final void handleInvisible() {
        systemUiController.autoHideSystemUi();
    }
}
