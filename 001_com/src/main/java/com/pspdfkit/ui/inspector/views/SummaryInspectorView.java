package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A row summing up the picked properties; the inspector's divider separates it from the rows below.
 */
public class SummaryInspectorView extends TextView implements PropertyInspectorView {

    public SummaryInspectorView(@NonNull Context context, @NonNull CharSequence summary) {
        super(context);
        // Set once here; this class never changes the summary afterwards.
        setText(summary);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
