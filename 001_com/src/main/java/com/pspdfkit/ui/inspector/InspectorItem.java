package com.pspdfkit.ui.inspector;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * One entry of a {@link PropertyInspector}: the inspector lays out the entry's view in its list.
 */
public interface InspectorItem {

    /**
     * @return The view the inspector shows for this entry.
     */
    @NonNull
    View getView();
}
