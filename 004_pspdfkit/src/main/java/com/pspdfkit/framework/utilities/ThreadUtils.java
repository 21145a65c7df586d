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

    final MainThreadExecutor executor = new MainThreadExecutor();

    static final class MainThreadExecutor implements Executor {

        private static final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        public final void execute(@NonNull Runnable command) {
            // Commands always run later on the main thread, even when execute() is called from the
            // main thread.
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

    public static boolean isMainThread() {
        // True only on the thread that owns the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
