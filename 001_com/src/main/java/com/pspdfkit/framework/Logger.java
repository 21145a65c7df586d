/*
 * Routes all logging through one shared BaseLogger, which starts as a DefaultLogger. Each static
 * overload forwards an Android priority, a purpose (-1 when none is given), a tag, a throwable and
 * format arguments to BaseLogger.log, which filters and formats them and hands one string to
 * println. The field is only ever set here to a DefaultLogger, whose check passes purpose 7 alone,
 * so calls that pass -1 produce no output.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public final class Logger {
    @NonNull
    private static BaseLogger logger = new DefaultLogger();

    /**
     * Flips the flag on the shared instance, and BaseLogger.log checks that flag before anything
     * else.
     */
    public static void setEnabled(boolean enabled) {
        logger.enabled = enabled;
    }

    public static void log(int priority, @NonNull String tag, @Nullable String text, Object... args) {
        logger.log(priority, -1, tag, null, text, args);
    }

    public static void log(int priority, @NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(priority, -1, tag, tr, text, args);
    }

    public static void info(int purpose, @NonNull String tag, @Nullable String text, Object... args) {
        logger.log(Log.INFO, purpose, tag, null, text, args);
    }

    public static void info(@NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(Log.INFO, -1, tag, tr, text, args);
    }

    public static void warn(int purpose, @NonNull String tag, @Nullable String text, Object... args) {
        logger.log(Log.WARN, purpose, tag, null, text, args);
    }

    public static void warn(int purpose, @NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(Log.WARN, purpose, tag, tr, text, args);
    }

    public static void warn(@NonNull String tag, @Nullable String text, Object... args) {
        logger.log(Log.WARN, -1, tag, null, text, args);
    }

    public static void warn(@NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(Log.WARN, -1, tag, tr, text, args);
    }

    public static void error(int purpose, @NonNull String tag, @Nullable String text, Object... args) {
        logger.log(Log.ERROR, purpose, tag, null, text, args);
    }

    public static void error(int purpose, @NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(Log.ERROR, purpose, tag, tr, text, args);
    }

    /**
     * Same as {@link #error(int, String, Throwable, String, Object...)}, under the short name some callers use.
     */
    public static void e(int purpose, @NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        error(purpose, tag, tr, text, args);
    }

    public static void error(@NonNull String tag, @Nullable String text, Object... args) {
        logger.log(Log.ERROR, -1, tag, null, text, args);
    }

    public static void error(@NonNull String tag, @Nullable Throwable tr, @Nullable String text, Object... args) {
        logger.log(Log.ERROR, -1, tag, tr, text, args);
    }

    /**
     * Logs a message of the library's own, at the debug level.
     */
    public static void logMessage(@NonNull String tag, @Nullable String text) {
        // No arguments are passed, so the text never goes through String.format and a literal % is
        // logged as is.
        logger.log(Log.DEBUG, -1, tag, null, text);
    }

    /**
     * Logs a failure that is handled (e.g. by a fallback), at the warning level.
     */
    public static void logThrowable(@NonNull String tag, @Nullable Throwable tr, @Nullable String text) {
        logger.log(Log.WARN, -1, tag, tr, text);
    }

    public static void logError(@NonNull String tag, @Nullable Throwable tr, @Nullable String text) {
        logger.log(Log.ERROR, -1, tag, tr, text);
    }

    /**
     * Passes an empty argument array, so, as with logMessage, the text is not formatted.
     */
    public static void e(@NonNull String tag, @Nullable String text) {
        error(tag, text);
    }

    public abstract static class BaseLogger {
        boolean enabled = true;

        /**
         * The enabled and purpose checks come first, so a filtered call never reaches the tag
         * check, and a null tag in such a call throws nothing.
         */
        final void log(int priority, int filterPurpose, @Nullable String tag, @Nullable Throwable throwable, @Nullable String message, @NonNull Object... args) {
            if(!enabled || !isLoggable(filterPurpose)) {
                return;
            }
            if (tag == null) {
                throw new NullPointerException("PdfLog needs valid log tag");
            }
            // An empty message counts as absent; if there is no throwable either, the call logs
            // nothing.
            if (message != null && message.equals("")) {
                message = null;
            }
            if (message == null && throwable == null) {
                return;
            }

            final String response;
            if (message != null) {
                if (args.length > 0) {
                    // Formats only when arguments are given, e.g. "page %d" with 3 becomes "page
                    // 3". A pattern that needs more arguments than were given makes String.format
                    // throw.
                    message = String.format(message, args);
                }
                if (throwable != null) {
                    // The stack trace follows the message after a newline, so both go out in a
                    // single println call.
                    message += '\n' + Log.getStackTraceString(throwable);
                }
                response = message;
            } else {
                // With no message, the stack trace alone is logged.
                response = Log.getStackTraceString(throwable);
            }
            println(priority, tag, response);
        }

        /**
         * Accepts every purpose; subclasses narrow this.
         */
        protected boolean isLoggable(int filterPurpose) {
            return true;
        }

        /**
         * Called each time when the logger should log a new message.
         *
         * @param priority Android log priority of the message.
         */
        public abstract void println(int priority, @NonNull String tag, String msg);
    }

    /**
     * Writes each finished message to the Android log at the given priority.
     */
    public abstract static class AndroidLogger extends BaseLogger {
        @Override
        public final void println(int priority, @NonNull String tag, String msg) {
            Log.println(priority, tag, msg);
        }
    }

    /**
     * Logger which only logs messages whose purpose is 7.
     */
    public static class AssertOnlyLogger extends AndroidLogger {
        @Override
        protected final boolean isLoggable(int filterPurpose) {
            // Example: purpose 7 passes, but the -1 used by overloads without a purpose is
            // rejected.
            return filterPurpose == 7;
        }
    }

}
