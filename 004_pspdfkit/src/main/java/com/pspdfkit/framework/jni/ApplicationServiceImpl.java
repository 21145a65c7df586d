/*
 * Gives the native application service a temporary directory path and returns paths from
 * removeApplicationPath unchanged.
 */
package com.pspdfkit.framework.jni;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.FileUtils;

public class ApplicationServiceImpl extends ApplicationService {

    @NonNull
    private final String temporaryDirectory;

    public ApplicationServiceImpl(@NonNull Context context) {
        // The path is resolved once, so later calls need no Context and always return the same
        // string.
        temporaryDirectory = FileUtils.getTemporaryDirectory(context).getAbsolutePath();
    }

    @Override
    @NonNull
    public String removeApplicationPath(@NonNull String path) {
        return path;
    }

    @Override
    @NonNull
    public String temporaryDirectory() {
        return temporaryDirectory;
    }
}
