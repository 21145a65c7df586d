package com.pspdfkit.framework.utilities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Provides helper methods for logging.
 * <p>
 * Log calls carry an additional level value that the active logger uses, on top of
 * {@link Logger#setEnabled(boolean)}, to decide whether a message is printed.
 */
@SuppressWarnings({"unused", "unchecked", "UnnecessaryThis"})
public final class Logger {
    // DefaultLogger prints only level 5, so by default only calls that carry level 5 appear. The
    // plain, throwable and most WithLevel calls pass -1 or the caller's level and are dropped.
    @NonNull
    private static BaseLogger logger = new DefaultLogger();

    /**
     * Enables or disables the logger. By default, the logger is enabled.
     */
    public static void setEnabled(boolean isLoggingEnabled) {
        // Disabling suppresses every message, whatever its level. The flag lives on the shared
        // logger instance.
        logger.enabled = isLoggingEnabled;
    }

    /**
     * Logs a message with the given Android priority ({@link Log#DEBUG}, {@link Log#WARN}, ...) and no level.
     */
    public static void log(int priority, @NonNull String tag, @Nullable String message, Object... args) {
        logger.log(priority, -1, tag, null, message, args);
    }

    public static void debugWithLevel(int level, @NonNull String tag, @Nullable String message, Object... args) {
        logger.log(Log.DEBUG, level, tag, null, message, args);
    }

    public static void debug(@NonNull String tag, @Nullable String message, Object... args) {
        // -1 marks a call with no explicit level, which WarnLogger never prints.
        logger.log(Log.DEBUG, -1, tag, null, message, args);
    }

    public static void debugWithThrowable(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.log(Log.DEBUG, -1, tag, throwable, message, args);
    }

    public static void infoWithLevel(String tag, String message, Object... args) {
        // infoWithLevel and errorWithLevel always use level 5, so they are the calls that pass the
        // default filter.
        logger.log(Log.INFO, 5, tag, null, message, args);
    }

    public static void info(@NonNull String tag, @Nullable String message, Object... args) {
        logger.log(Log.INFO, -1, tag, null, message, args);
    }

    public static void infoWithThrowable(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.log(Log.INFO, -1, tag, throwable, message, args);
    }

    public static void warnWithLevel(int level, @NonNull String tag, @Nullable String message, Object... args) {
        logger.log(Log.WARN, level, tag, null, message, args);
    }

    public static void warn(@NonNull String tag, @Nullable String message, Object... args) {
        logger.log(Log.WARN, -1, tag, null, message, args);
    }

    public static void warnWithThrowable(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        logger.log(Log.WARN, -1, tag, throwable, message, args);
    }

    public static void errorWithLevel(String tag, String message, Object... args) {
        logger.log(Log.ERROR, 5, tag, null, message, args);
    }

    public static void error(@NonNull String tag, @Nullable String message, Object... args) {
        logger.log(Log.ERROR, -1, tag, null, message, args);
    }

    public static void errorWithThrowable(@NonNull String tag, @Nullable Throwable t, @Nullable String message, Object... args) {
        logger.log(Log.ERROR, -1, tag, t, message, args);
    }

    // The throwable forms under the names ActionResolver calls them.
    public static void warn(@NonNull String tag, @Nullable Throwable throwable, @Nullable String message, Object... args) {
        warnWithThrowable(tag, throwable, message, args);
    }

    public static void error(@NonNull String tag, @Nullable Throwable t, @Nullable String message, Object... args) {
        errorWithThrowable(tag, t, message, args);
    }

    /**
     * Special implementation of a logger that prints only messages logged with level 5.
     */
    public static class WarnLogger extends AndroidLogger {
        @Override
        protected final boolean isLoggable(int level) {
            // Only an exact match passes; higher levels are rejected too.
            return level == 5;
        }
    }

    /**
     * Logger that uses the Android logger to print the log lines.
     */
    public static abstract class AndroidLogger extends BaseLogger {
        @Override
        public final void printLine(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    }

    /**
     * Logger that holds all the basic logic for deciding when to output the logs.
     */
    public static abstract class BaseLogger {
        boolean enabled = true;

        /**
         * This method can be overridden to deny logging inside Logger.
         * <p>
         * Default implementation just returns true.
         *
         * @param level Log level of currently processed message.
         * @return True if logging is allowed.
         */
        protected boolean isLoggable(int level) {
            return true;
        }

        /**
         * Logs a line to the logging destination.
         *
         * @param builtInLevelType Log level sent to Android Logger.
         * @param level Log level of currently processed message.
         * @param tag Tag associated with the message.
         * @param throwable Optional Throwable that can be logged along with the message.
         * @param message Message that will be logged.
         * @param args Optional arguments that can be used for formatting the message.
         */
        final void log(int builtInLevelType,
                       int level,
                       String tag,
                       @Nullable Throwable throwable,
                       @Nullable String message,
                       Object... args) {
            // Filtering comes before the tag check, so a null tag throws only when the message
            // would otherwise be printed.
            if (!enabled || !isLoggable(level)) {
                return;
            }
            if (tag == null) {
                throw new NullPointerException("PDFLog needs valid log tag");
            }

            // An empty message is treated as absent, so only the throwable is printed, or nothing
            // at all.
            if (message != null && message.equals("")) {
                message = null;
            }

            // With neither a message nor a throwable, nothing is printed.
            if (message == null && throwable == null) {
                return;
            }

            if (message != null) {
                // Formatting runs only when arguments are given, so a message with '%' and no args
                // is printed literally. With args, format errors propagate to the caller.
                if (args.length > 0) {
                    message = String.format(message, args);
                }

                if (throwable != null) {
                    // The stack trace is appended on its own line after the formatted message.
                    message += "\n" + Log.getStackTraceString(throwable);
                }
            } else {
                // With only a throwable, its stack trace becomes the whole message.
                message = Log.getStackTraceString(throwable);
            }

            printLine(builtInLevelType, tag, message);
        }

        /**
         * Prints a single logged line.
         *
         * @param builtInLevelType Log level sent to Android Logger.
         * @param tag Tag associated with the message.
         * @param message Message that will be logged.
         */
        public abstract void printLine(int builtInLevelType, String tag, String message);
    }
}
