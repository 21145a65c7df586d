/*
 * Builds the stamps offered when creating stamp annotations and defines the fixed stamp size
 * constants. getStamps builds each Stamp from its type using the stored context, and two of the
 * stamps also get subtext. getSupportedProperties returns an empty set, so property-based editing
 * is never offered for stamps.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.stamps.Stamp;
import com.pspdfkit.annotations.stamps.StampType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Defines stamps that should be used when creating new stamp annotations.
 */
public class StampDefaultsProvider implements StampDefaults {

    /**
     * Equals STAMP_HEIGHT divided by STAMP_WIDTH: 70 / 210 = 1/3, stored as the nearest float, so
     * change it together with the two sizes.
     */
    public static final float STAMP_ASPECT_RATIO = 0.33333334f;
    public static final float STAMP_WIDTH = 210f;
    public static final float STAMP_HEIGHT = 70f;

    /** Built-in stamps context. */
    @NonNull private final Context context;

    /**
     * Creates defaults provider for stamp annotations.
     * @param context Android context for obtaining resources.
     */
    public StampDefaultsProvider(@NonNull final Context context) {
        this.context = context;
    }

    @NonNull @Override
    public List<Stamp> getStamps() {
        // The returned list keeps the order of the adds below, with the plain stamps first and the
        // two stamps that carry subtext last.
        List<Stamp> stampAnnotations = new ArrayList<>();

        stampAnnotations.add(Stamp.fromType(context, StampType.APPROVED).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.NOT_APPROVED).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.DRAFT).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.FINAL).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.COMPLETED).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.CONFIDENTIAL).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.FOR_PUBLIC_RELEASE).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.NOT_FOR_PUBLIC_RELEASE).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.FOR_COMMENT).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.VOID).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.PRELIMINARY_RESULTS).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.INFORMATION_ONLY).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.ACCEPTED).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.REJECTED).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.INITIAL_HERE).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.SIGN_HERE).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.WITNESS).build());
        stampAnnotations.add(Stamp.fromType(context, StampType.CUSTOM).build());
        // Stamps showing date and time.
        stampAnnotations.add(Stamp.fromType(context, StampType.REVISED)
            .setSubtextFromOptions(true, true)
            .build());
        // REJECTED appears twice in the list: once as a plain stamp above, and once here with its
        // subtext set from options.
        stampAnnotations.add(Stamp.fromType(context, StampType.REJECTED)
            .setSubtextFromOptions(true, true)
            .build());

        // A new mutable list is built on every call, so a caller may add or remove stamps without
        // changing what later calls return.
        return stampAnnotations;
    }

    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Stamps do not use properties.
        return EnumSet.noneOf(AnnotationProperty.class);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
