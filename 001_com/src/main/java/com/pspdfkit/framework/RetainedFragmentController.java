/*
 * Manages one RetainedStateFragment stored under a tag in a FragmentManager and hands it the
 * optional SavedStateHandler. attachFragment reuses or creates the fragment and adds it,
 * refreshFragment only passes the handler to an existing fragment, and removeFragment removes it
 * by tag. Passing the handler lets the fragment replay any state it is still holding.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

public final class RetainedFragmentController {

    @NonNull public final FragmentManager fragmentManager;
    @NonNull public final String tag;
    @Nullable private final SavedStateHandler stateHandler;

    public RetainedFragmentController(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        stateHandler = null;
    }

    public RetainedFragmentController(@NonNull FragmentManager fragmentManager, @NonNull String tag,
                                      @NonNull SavedStateHandler stateHandler) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.stateHandler = stateHandler;
    }

    public final void attachFragment() {
        // Reuse the fragment instance from the fragment manager if there is one.
        RetainedStateFragment fragment = (RetainedStateFragment) fragmentManager.findFragmentByTag(tag);
        // The cast assumes the tag holds a RetainedStateFragment; a fragment of another type under
        // the same tag makes it throw ClassCastException.
        if (fragment == null) {
            fragment = new RetainedStateFragment();
        }
        fragment.setStateHandler(stateHandler);
        FragmentUtils.addFragment(fragmentManager, fragment, tag, true);
    }

    public final void refreshFragment() {
        // Does nothing when no fragment has been added under the tag.
        RetainedStateFragment fragment = (RetainedStateFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.setStateHandler(stateHandler);
        }
    }

    public final void removeFragment() {
        FragmentUtils.removeFragmentByTag(fragmentManager, tag);
    }

}
