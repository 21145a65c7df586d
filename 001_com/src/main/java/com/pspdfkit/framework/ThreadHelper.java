/*
 * Thread utilities that check whether the caller runs on the main looper, build named
 * PriorityScheduler instances, and expose an executor that hands work to the main thread.
 */
package com.pspdfkit.framework;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.Experimental;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class ThreadHelper {
    public static PriorityScheduler createTask(@NonNull String threadName) {
        return new PriorityScheduler(threadName);
    }

    public static void assertMainThread(@NonNull String message) {
        // Throws IllegalStateException carrying the given message when called from any other
        // thread.
        if (!isMainThread()) { throw new IllegalStateException(message); }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Experimental
    public final Scheduler getIoScheduler(int maxThreads) {
        return Schedulers.io();
    }

    public final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    /** Executor that posts all commands to the main thread. */
    public static final class MainThreadExecutor implements Executor {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable command) {
            // post only queues the command on the main looper, so it runs later even when execute
            // is called from the main thread.
            handler.post(command);
        }
    }
}
