package com.pspdfkit.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.PSPDFKit;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

public final class LicenseInitializer {
    /**
     * Creates the completable for the library's license initialization.
     * If the license key is missing or an error is thrown during lookup, {@code null} is returned.
     *
     * @param context The context used to look up the application meta data.
     * @return The license initialization completable, or {@code null} if the data could not be initialized.
     */
    @Nullable public static Completable createLicenseInitialization(@NonNull final Context context) {
        // A missing package leaves app null. The trace is printed and the method goes on to return
        // null.
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle bundle = null;
        if (app != null) {
            bundle = app.metaData;
        }

        // The key comes from the manifest meta-data; an absent or empty key yields null instead of
        // a completable.
        final String licenseKey = bundle == null ? null : bundle.getString("pspdfkit_license_key");
        if (licenseKey != null && !licenseKey.isEmpty()) {
            // Nothing runs until the completable is subscribed. Initialization then happens on
            // whatever scheduler the subscriber uses.
            return Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    PSPDFKit.initialize(context, licenseKey);
                }
            });
        } else {
            return null;
        }
    }
}
