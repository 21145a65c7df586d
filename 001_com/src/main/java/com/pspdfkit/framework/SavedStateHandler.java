package com.pspdfkit.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Implementing this interface allows for storing 'unparcelable' state in a {@link Bundle} that has
 * to be persisted across configuration changes.
 */
public interface SavedStateHandler {

    void onSaveState(@NonNull Bundle outState);

    /**
     * Return true once the state was taken; false keeps it pending for a later handler.
     */
    boolean onRestoreState(@NonNull Bundle savedState);

}
