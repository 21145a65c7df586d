/*
 * Holds a main-thread Executor and two PriorityScheduler pools, render and io, built once when
 * ThreadPools is initialised. Every pool accessor here returns one of those same two instances.
 */
package com.pspdfkit.framework.utilities;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.threading.PriorityScheduler;

import java.util.concurrent.Executor;

/**
 * Thread utils.
 */
public final class ThreadUtils {

    /**
     * Each ThreadUtils instance gets its own executor, but all of them post through one static
     * Handler.
     */
    final MainThreadExecutor executor = new MainThreadExecutor();

    static final class MainThreadExecutor implements Executor {

        /**
         * Bound to the main looper at class initialisation, so posted work always runs on the main
         * thread, whichever thread calls execute.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        public final void execute(@NonNull Runnable command) {
            // Queues the command even when the caller is already on the main thread, so it never
            // runs inline; post's boolean result is ignored.
            handler.post(command);
        }
    }

    public static final class ThreadPools {
        public static PriorityScheduler getRenderPool() {
            return renderPool;
        }

        public static PriorityScheduler getIoPool() {
            return ioPool;
        }

        @NonNull
        private static final PriorityScheduler renderPool = new PriorityScheduler("pspdfkit-render", 1);
        @NonNull
        private static final PriorityScheduler ioPool = new PriorityScheduler("pspdfkit-io", 2);
    }

    /**
     * The pools, reached from the workers of {@link com.pspdfkit.framework.FrameworkGlobals#getWorkers()}.
     */
    public final ThreadPools pools = new ThreadPools();

    /** The same pools, reached statically. */
    public static final ThreadPools instance = new ThreadPools();

    /** The schedulers of the io pool, reached statically. */
    public static final Schedulers schedulers = new Schedulers();

    /** Gives the io pool. */
    public static final class Schedulers {
        @NonNull
        public PriorityScheduler getPriorityScheduler() {
            return ThreadPools.getIoPool();
        }
    }

    /** Gives the render pool. */
    public static final class RenderPool {
        @NonNull
        public static PriorityScheduler getInstance() {
            return ThreadPools.getRenderPool();
        }
    }

    /** The same as {@link #isMainThread()}. */
    public static boolean isUiThread() {
        return isMainThread();
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
