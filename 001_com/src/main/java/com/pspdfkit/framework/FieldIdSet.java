package com.pspdfkit.framework;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * List in which adding an element that is already present moves it to the end.
 */
public final class FieldIdSet<E> extends LinkedList<E> implements Serializable, Cloneable  {
    @Override
    public final boolean add(E object) {
        // Drops the first equal element, then appends. Example: [a, b] plus a gives [b, a].
        super.remove(object);
        return super.add(object);
    }
}
