/*
 * Gives data providers lazy access to the framework's application context, fetched on the first
 * getContext call and cached; it throws IllegalStateException when the framework has not yet been
 * initialized.
 */
package com.pspdfkit.document.providers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FrameworkCore;

/**
 * Base class for {@link DataProvider} implementations using a {@link Context}.
 */
public abstract class ContextDataProvider implements DataProvider {

    @Nullable
    private Context context;

    @NonNull
    @Keep
    protected Context getContext() {
        if (this.context == null) {
            this.context = FrameworkCore.getContext();
            if (this.context == null) {
                throw new IllegalStateException("PSPDFKit has not been initialized yet!");
            }
        }

        return this.context;
    }

}
