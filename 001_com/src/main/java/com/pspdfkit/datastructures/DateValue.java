package com.pspdfkit.datastructures;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * A date kept as a value: a copy of the given date that does not change with it.
 */
public final class DateValue extends Date {

    public DateValue(@NonNull Date date) {
        // Copies the milliseconds, so later changes to date don't reach this value.
        super(date.getTime());
    }
}
