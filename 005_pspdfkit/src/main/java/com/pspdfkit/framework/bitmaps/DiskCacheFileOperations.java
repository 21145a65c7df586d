/*
 * File-system callbacks for the native disk cache, built on java.io. Each operation reports its
 * outcome as a result object with an error flag and a message. Failures caught inside an operation
 * are returned this way instead of thrown, and any stream it opened is closed in a finally block.
 */
package com.pspdfkit.framework.bitmaps;

import com.pspdfkit.framework.jni.CacheFileOperationError;
import com.pspdfkit.framework.jni.CacheFileOperations;
import com.pspdfkit.framework.jni.CacheFileSizeResult;
import com.pspdfkit.framework.jni.CacheReadFileResult;
import com.pspdfkit.framework.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DiskCacheFileOperations extends CacheFileOperations {
    @Override
    public final boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    @Override
    public final CacheFileOperationError copyFile(String srcPath, String dstPath) {
        FileInputStream srcInput = null;
        FileOutputStream dstOutput = null;
        try {
            srcInput = new FileInputStream(srcPath);
            dstOutput = new FileOutputStream(dstPath);
            FileChannel inputChannel = srcInput.getChannel();
            FileChannel outputChannel = dstOutput.getChannel();
            // One transferTo call copies from offset 0 up to the source's current size.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            // An error flag of false means success.
            return new CacheFileOperationError(false, "OK.");
        } catch (IOException ex) {
            Logger.errorWithThrowable("PSPDFKit.Cache", ex, "Failed to copy file from " + srcPath + " to " + dstPath);
            return new CacheFileOperationError(true, ex.getMessage());
        } finally {
            if (srcInput != null) { try { srcInput.close(); } catch (IOException ignored) {} }
            if (dstOutput != null) { try { dstOutput.close(); } catch (IOException ignored) {} }
        }
    }

    @Override
    public final CacheFileOperationError moveFile(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);
        // renameTo returns false on failure, so the error flag is its negation, with an empty
        // message.
        boolean success = srcFile.renameTo(dstFile);
        return new CacheFileOperationError(!success, "");
    }

    @Override
    public final CacheFileSizeResult fileSize(String path) {
        File f = new File(path);
        long length = f.length();
        // A length of zero sets the error flag, so a missing file and an empty file both report 0
        // with the flag set.
        return new CacheFileSizeResult(length, length == 0, "");
    }

    @Override
    public final CacheFileOperationError removeFile(String path) {
        File f = new File(path);
        boolean success = f.delete();
        return new CacheFileOperationError(!success, "");
    }

    @Override
    public final CacheReadFileResult readFile(String path) {
        File file = new File(path);
        FileInputStream fin = null;
        try {
            // The buffer is sized from length() cast to int; a missing file fails when the stream
            // opens and returns an empty array with the error flag.
            byte[] bytes = new byte[(int) file.length()];
            fin = new FileInputStream(path);
            fin.read(bytes);
            return new CacheReadFileResult(bytes, false, "");
        } catch (IOException ex) {
            return new CacheReadFileResult(new byte[0], true, ex.getMessage());
        } finally {
            if (fin != null) { try { fin.close(); } catch (IOException ignored) {} }
        }
    }

    @Override
    public final CacheFileOperationError writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            // Opening with FileOutputStream truncates any existing file, so the write replaces its
            // contents.
            out = new FileOutputStream(path);
            out.write(data);
            return new CacheFileOperationError(false, "");
        } catch (IOException ex) {
            return new CacheFileOperationError(true, ex.getMessage());
        } finally {
            if (out != null) { try { out.close(); } catch (IOException ignored) {} }
        }
    }
}
