package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A heading row of an inspector; the inspector's divider separates it from the rows below.
 */
public class HeaderInspectorView extends TextView implements PropertyInspectorView {

    public HeaderInspectorView(@NonNull Context context, @NonNull CharSequence title) {
        super(context);
        setText(title);
    }

    @NonNull
    @Override
    public View getView() {
        // The header is itself the row's view, so no wrapper is built around it.
        return this;
    }
}
