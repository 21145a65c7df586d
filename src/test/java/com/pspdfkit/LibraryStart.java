package com.pspdfkit;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Lets tests outside the library's package begin behind its licence check: the library's internal start, never a key,
 * and back to not initialized afterwards.
 */
public final class LibraryStart {

    private LibraryStart() {
    }

    public static void startBehindTheLicenceCheck(Context context) {
        PSPDFKit.start(context);
    }

    public static void leaveUninitialized() throws Exception {
        Field initialized = PSPDFKit.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }
}
