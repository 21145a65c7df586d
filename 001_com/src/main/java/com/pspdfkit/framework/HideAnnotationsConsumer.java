/*
 * Applies a hide action to each annotation returned by the lookup, on the main thread. For each
 * annotation it clears INVISIBLE and NOVIEW, then sets or clears HIDDEN according to isShouldHide,
 * writes the flags back and notifies the fragment that the annotation changed.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.actions.HideAction;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

final class HideAnnotationsConsumer implements Consumer<List<Annotation>> {
    final HideAction action;
    final ActionResolver actionResolver;

    HideAnnotationsConsumer(ActionResolver actionResolver, HideAction hideAction) {
        this.actionResolver = actionResolver;
        action = hideAction;
    }

    public final void accept(@NonNull List<Annotation> annotations) throws Exception {
        Iterator iterator = annotations.iterator();
        while(iterator.hasNext()){
            Annotation annotation = (Annotation)iterator.next();
            // The flag set is edited in place and then passed back through setFlags.
            Object flags = annotation.getFlags();
            ((EnumSet)flags).remove(AnnotationFlag.INVISIBLE);
            ((EnumSet)flags).remove(AnnotationFlag.NOVIEW);
            // HIDDEN decides visibility once the other two flags are cleared: {INVISIBLE, HIDDEN}
            // with isShouldHide false becomes the empty set, and with it true becomes {HIDDEN}.
            if(action.isShouldHide()) {
                ((EnumSet)flags).add(AnnotationFlag.HIDDEN);
            } else {
                ((EnumSet)flags).remove(AnnotationFlag.HIDDEN);
            }
            annotation.setFlags(((EnumSet)flags));
            // The fragment is notified once per annotation, right after that annotation's flags
            // are set.
            actionResolver.fragment.notifyAnnotationHasChanged(annotation);
        }
    }
}
