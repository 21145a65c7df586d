/*
 * Supplies the plain file-system operations that the native disk file cache calls back into;
 * BitmapCache hands a new instance to CacheFactory.createDiskFileCache. Each method works on paths
 * given as strings and reports failures as result objects carrying an error flag and message
 * instead of throwing, so IOExceptions never escape into the cache. Methods keep no state between
 * calls.
 */
package com.pspdfkit.framework.bitmaps;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.jni.CacheFileOperationError;
import com.pspdfkit.framework.jni.CacheFileOperations;
import com.pspdfkit.framework.jni.CacheFileSizeResult;
import com.pspdfkit.framework.jni.CacheReadFileResult;
import com.pspdfkit.framework.utilities.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DiskFileOperations extends CacheFileOperations {

    @Override
    public boolean fileExists(@NonNull final String filePath) {
        return new File(filePath).exists();
    }

    @NonNull
    @Override
    public CacheFileOperationError copyFile(@NonNull final String sourceFilePath, @NonNull final String targetFilePath) {
        // Both streams start null so the finally block only closes those that were actually
        // opened.
        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
            reader = new FileInputStream(sourceFilePath);
            writer = new FileOutputStream(targetFilePath);

            final FileChannel inputChannel = reader.getChannel();
            final FileChannel outputChannel = writer.getChannel();

            // Copies the whole source in one channel transfer, from offset 0 through the current
            // source size.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (final IOException e) {
            LogUtils.e("PSPDFKit.Cache", e, "Failed to copy file from " + sourceFilePath + " to " + targetFilePath);

            // Failure path: the flag is true and the exception message is passed on; the finally
            // block still closes both streams.
            return new CacheFileOperationError(true, e.getMessage());
        } finally {
            if (reader != null) {
                // Close failures are ignored so they cannot replace the result already chosen.
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        return new CacheFileOperationError(false, "OK.");
    }

    @NonNull
    @Override
    public CacheFileOperationError moveFile(@NonNull final String sourceFilePath, @NonNull final String targetFilePath) {
        final File sourceFile = new File(sourceFilePath);
        final File targetFile = new File(targetFilePath);

        // renameTo reports failure by returning false rather than throwing, so its result is
        // inverted into the error flag.
        boolean hasError = !sourceFile.renameTo(targetFile);

        return new CacheFileOperationError(hasError, "");
    }

    @NonNull
    @Override
    public CacheFileSizeResult fileSize(@NonNull String filePath) {
        final long sizeInBytes = new File(filePath).length();

        // The flag is true whenever the length is 0, which covers an empty file and a missing one
        // alike, since File.length returns 0 for a path that does not exist.
        return new CacheFileSizeResult(sizeInBytes, (sizeInBytes == 0), "");
    }

    @NonNull
    @Override
    public CacheFileOperationError removeFile(@NonNull String filePath) {
        final File file = new File(filePath);
        boolean hasError = !file.delete();
        return new CacheFileOperationError(hasError, "");
    }

    @NonNull
    @Override
    public CacheReadFileResult readFile(@NonNull String filePath) {
        final File file = new File(filePath);
        FileInputStream in = null;
        try {
            // The buffer is sized from the file length narrowed to int before the stream is
            // opened.
            byte[] bytes = new byte[(int) file.length()];
            in = new FileInputStream(filePath);
            in.read(bytes);

            return new CacheReadFileResult(bytes, false, "");
        } catch (final IOException e) {
            // On failure an empty array is returned along with the flag set and the exception
            // message.
            return new CacheReadFileResult(new byte[0], true, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @NonNull
    @Override
    public CacheFileOperationError writeFile(@NonNull String filePath, @NonNull byte[] data) {
        FileOutputStream out = null;
        try {
            // Opening a FileOutputStream creates the file or truncates an existing one, so data
            // replaces any previous contents.
            out = new FileOutputStream(filePath);
            out.write(data);
        } catch (final IOException e) {
            return new CacheFileOperationError(true, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        return new CacheFileOperationError(false, "");
    }
}
