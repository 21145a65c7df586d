/*
 * Starts license initialization as a side effect of Android creating this content provider; the
 * provider serves no data. onCreate asks LicenseInitializer for a Completable built from the
 * provider's context and subscribes to it on a scheduler from Analytics' scheduler provider, so
 * creation returns without waiting for the work to finish.
 */
package com.pspdfkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.LicenseInitializer;

import io.reactivex.Completable;

/**
 * Do not reference this class directly. It will be initialized automatically when the app starts.
 */
public class PSPDFKitInitializationProvider extends ContentProvider {

    /**
     * Argument name to use when passing the license to be used for initialization.
     */
    public static final String LICENSE_ARG = "pspdfkit_license_key";

    @Override
    public boolean onCreate() {
        // getContext() may be null, and then nothing starts and onCreate returns false.
        if (getContext() != null) {
            Completable initialization = LicenseInitializer.createLicenseInitialization(getContext());
            // A null Completable means no initialization was produced, which is likewise reported
            // as false.
            if (initialization != null) {
                // subscribe() without callbacks only starts the work; neither completion nor
                // errors are observed here.
                initialization.subscribeOn(Analytics.getSchedulerProvider().getScheduler(15)).subscribe();
                return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        // Every data method is a no-op: query and getType return null, insert returns no URI, and
        // delete and update report zero rows.
        return null;
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        return null;
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }
}
