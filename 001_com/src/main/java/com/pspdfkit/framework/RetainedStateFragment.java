package com.pspdfkit.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Simple retained {@link Fragment} for storing attributes across configuration changes and handling
 * their state via an optional {@link SavedStateHandler}.
 */
public final class RetainedStateFragment extends Fragment {

    @Nullable public Object retainedObject;
    @Nullable private SavedStateHandler stateHandler;

    @Nullable private Bundle pendingState;
    public boolean active;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only retain the instance if there is a retainable object and this is not a child fragment.
        if (retainedObject != null && getParentFragment() == null) {
            setRetainInstance(true);
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        active = true;
    }

    public final void setStateHandler(@Nullable SavedStateHandler stateHandler) {
        this.stateHandler = stateHandler;
        // Restored state that arrived before a handler existed is given to the handler as soon as
        // it is set.
        if (pendingState != null) {
            restoreState(pendingState);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // State not yet taken by a handler is written out again so it survives another
        // configuration change.
        if (pendingState != null) {
            outState.putAll(pendingState);
        }
        if (stateHandler != null) {
            stateHandler.onSaveState(outState);
        }
    }

    private void restoreState(@NonNull Bundle state) {
        // Kept until the handler reports success; a false result or a missing handler leaves it
        // pending.
        pendingState = state;
        if (stateHandler != null && stateHandler.onRestoreState(state)) {
            pendingState = null;
        }
    }

}
