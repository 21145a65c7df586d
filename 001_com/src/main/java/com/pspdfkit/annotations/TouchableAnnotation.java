package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Base of the annotations that act on a tap while the document is read: links, media (screen and rich media) and
 * form widgets. The page's tap handling keeps only these in its hit tester.
 */
public abstract class TouchableAnnotation extends Annotation {

    protected TouchableAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }
}
