/*
 * Sends every static logging call through one Logger, initially a DefaultLogger, whose logMessage
 * filters and formats the text and hands it to writeLog. Each call carries two numbers: an Android
 * priority, which picks the log stream, and a level, which only isLoggable sees. Calls without an
 * explicit level pass -1, and d passes 6. AndroidLogger writes with Log.println, while
 * ErrorOnlyLogger accepts level 6 alone, so under it only d and the level-taking overloads given 6
 * get through.
 */
package com.pspdfkit.framework.utilities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public final class LogUtils {
    public abstract static class Logger {
        /**
         * Checked before anything else in logMessage; setEnabled flips it on the current logger.
         */
        boolean enabled;

        Logger() {
            enabled = true;
        }

        /**
         * The base rule accepts every level; subclasses narrow it.
         */
        protected boolean isLoggable(int level) {
            return true;
        }

        public abstract void writeLog(int priority, String tag, String message);

        /**
         * Order matters: the null-tag check runs only once the logger is enabled and the level is
         * loggable, so a disabled logger ignores a null tag. An empty message counts as null, and
         * with no throwable nothing is written. Args go to String.format only when present, so a
         * bare message with a percent sign is written as is. Example: message "x=%d", args {5} and
         * throwable t write "x=5", a newline, then t's stack trace; a throwable alone writes just
         * its stack trace.
         */
        final void logMessage(int priority, int level, @Nullable String tag, @Nullable Throwable t, @Nullable String message, @NonNull Object... args) {
            if (enabled && isLoggable(level)) {
                if (tag == null) {
                    throw new NullPointerException("PDFLog needs valid log tag");
                } else {
                    if (message != null && message.equals("")) {
                        message = null;
                    }
                    if (message == null && t == null) {
                        return;
                    }
                    if (message != null) {
                        if (args.length > 0) {
                            message = String.format(message, args);
                        }
                        if (t != null) {
                            message = message + '\n' + Log.getStackTraceString(t);
                        }
                    } else {
                        message = Log.getStackTraceString(t);
                    }
                    writeLog(priority, tag, message);
                }
            }
        }
    }

    public static class ErrorOnlyLogger extends AndroidLogger {
        protected final boolean isLoggable(int level) {
            // This logger drops the overloads that pass -1, such as e(tag, message).
            return level == 6;
        }
    }

    public abstract static class AndroidLogger extends Logger {
        public final void writeLog(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    }

    /**
     * The logger in use until another is set: writes every level to the Android log.
     */
    static final class DefaultLogger extends AndroidLogger {
    }

    @NonNull
    private static Logger logger = new DefaultLogger();

    public static void setEnabled(boolean enabled) {
        logger.enabled = enabled;
    }

    public static void d(@NonNull String tag, @Nullable String message, Object... args) {
        // Writes at INFO priority but with level 6, so it passes ErrorOnlyLogger.
        logger.logMessage(Log.INFO, 6, tag, null, message, args);
    }

    public static void i(@NonNull String tag, @Nullable String message, Object... args) {
        logger.logMessage(Log.INFO, -1, tag, null, message, args);
    }

    public static void i(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.logMessage(Log.INFO, -1, tag, throwable, message, args);
    }

    /**
     * Unlike the other w overloads, this one lets the caller pick the level that isLoggable sees.
     */
    public static void w(int level, @NonNull String tag, @Nullable String message, Object... args) {
        logger.logMessage(Log.WARN, level, tag, null, message, args);
    }

    public static void w(@NonNull String tag, @Nullable String message, Object... args) {
        logger.logMessage(Log.WARN, -1, tag, null, message, args);
    }

    public static void w(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.logMessage(Log.WARN, -1, tag, throwable, message, args);
    }

    public static void e(int level, @NonNull String tag, @Nullable String message, Object... args) {
        logger.logMessage(Log.ERROR, level, tag, null, message, args);
    }

    public static void e(int level, @NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.logMessage(Log.ERROR, level, tag, throwable, message, args);
    }

    public static void e(@NonNull String tag, @Nullable String message, Object... args) {
        logger.logMessage(Log.ERROR, -1, tag, null, message, args);
    }

    public static void e(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.logMessage(Log.ERROR, -1, tag, throwable, message, args);
    }

    /** Writes at the given Android priority, whatever the logger's level filter. */
    public static void log(int priority, @NonNull String tag, @Nullable String message, Object... args) {
        // Passes level -1, so ErrorOnlyLogger drops it like the other overloads without a level.
        logger.logMessage(priority, -1, tag, null, message, args);
    }

    public static void log(int priority, @NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.logMessage(priority, -1, tag, throwable, message, args);
    }

    /** The same as {@link #e(int, String, String, Object...)}. */
    public static void logErrorAtLevel(int level, @NonNull String tag, @Nullable String message, Object... args) {
        e(level, tag, message, args);
    }

    /** The same as {@link #e(int, String, Throwable, String, Object...)}. */
    public static void logErrorAtLevelWithThrowable(int level, @NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        e(level, tag, throwable, message, args);
    }

    /** The same as {@link #i(String, String, Object...)}. */
    public static void logInfo(@NonNull String tag, @Nullable String message) {
        i(tag, message);
    }

    /** The same as {@link #setEnabled(boolean)}. */
    public static void setLoggingEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
