package com.pspdfkit.framework.utilities;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.threading.PriorityThreadPool;

import java.util.concurrent.Executor;

/**
 * Utility methods for scheduling tasks on the main and background threads.
 */
@SuppressWarnings("unused")
public final class TaskScheduler {

    /**
     * Holds all the background executors used in the SDK.
     */
    public static final class BackgroundExecutors {

        /**
         * Both pools are created when BackgroundExecutors is first accessed. Every caller then
         * shares the same two instances for the life of the process.
         */
        private static final PriorityThreadPool renderExecutor =
                new PriorityThreadPool("pspdfkit-render", 1);
        private static final PriorityThreadPool ioExecutor =
                new PriorityThreadPool("pspdfkit-io", 2);

        /**
         * Returns the render executor that should be used for any operations that are involved with
         * showing something to the user.
         */
        public static PriorityThreadPool getRenderExecutor() {
            return renderExecutor;
        }

        /**
         * Returns the IO executor that should be used for any long running IO operations in another thread.
         */
        public static PriorityThreadPool getIoExecutor() {
            return ioExecutor;
        }
    }

    /**
     * Main-thread executor.
     */
    private static final class MainThreadExecutor implements Executor {

        /**
         * The handler is bound to the main looper, so runnables always run on the main thread.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(@NonNull Runnable runnable) {
            // The runnable is always posted, even from the main thread, so it never runs inline
            // during execute.
            mainHandler.post(runnable);
        }
    }

    /**
     * The shared scheduler, under the names its 1.2.3 callers reach it by (document loading, text search, word rects).
     */
    public static final class Holder {

        public static TaskScheduler getInstance() {
            return com.pspdfkit.framework.FrameworkSingletons.getExecutors();
        }

        public static TaskScheduler get() {
            return getInstance();
        }
    }

    /**
     * @return A scheduler of the IO executor (long running background work) running its tasks with {@code priority}.
     */
    public rx.Scheduler getScheduler(int priority) {
        return BackgroundExecutors.getIoExecutor().createScheduler(priority);
    }

    /**
     * Every MainThreadExecutor posts through the same static handler.
     */
    final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

}
