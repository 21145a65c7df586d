package com.pspdfkit.annotations;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Base of the annotations that act on a tap while the document is read: links, media (screen and rich media) and
 * form widgets. The page's tap handling keeps only these in its hit tester.
 */
public abstract class TouchableAnnotation extends Annotation {

    // 1.5.0 generation: read through the engine's older annotation interface.
    protected TouchableAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        // Both constructors only pass their source on; this class adds no state.
        super(nativeAnnotation);
    }

    protected TouchableAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }
}
