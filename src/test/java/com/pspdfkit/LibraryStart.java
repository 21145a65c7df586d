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

    /**
     * Sets the licence checker's cached answer for one licensed feature (a field of {@code LicenseChecker}, such as
     * {@code annotationEditingSupported}), as a licensed start leaves it; null asks the licence again.
     */
    public static void setLicenseAnswer(String feature, Boolean answer) throws Exception {
        Field cached = com.pspdfkit.framework.LicenseChecker.class.getDeclaredField(feature);
        cached.setAccessible(true);
        cached.set(com.pspdfkit.framework.Analytics.getLicenseChecker(), answer);
    }
}
