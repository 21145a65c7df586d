package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Base of the widget annotations, which show the elements of a form.
 */
public abstract class WidgetBaseAnnotation extends TouchableAnnotation {

    /**
     * Built only from the document's root table. This class has no page-index constructor.
     */
    protected WidgetBaseAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }

    /**
     * The widget's content is left as it is.
     */
    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // Nothing to adjust on resize.
    }
}
