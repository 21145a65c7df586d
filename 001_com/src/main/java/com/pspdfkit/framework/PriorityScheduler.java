/*
 * Runs work from RxJava schedulers on one background daemon thread, ordered by an integer
 * priority. Each scheduler hands out workers that wrap runnables in priority tasks and offer them
 * to one shared priority blocking queue, either at once or after a delay timed on the computation
 * scheduler. A single loop in the executor takes the highest-priority task and runs it. All
 * schedulers and workers made here share that queue and the running flag. Shutdown clears the flag
 * and interrupts the loop, so tasks still queued are not run.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class PriorityScheduler {
    @NonNull private final ExecutorService executor;
    @NonNull private Future[] futures;
    /**
     * Shared by every worker of every scheduler made here; the drain loop is its only consumer,
     * and tasks of equal priority come out in no defined order.
     */
    @NonNull final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();
    /**
     * Checked by the drain loop before each take; shutdown clears it.
     */
    boolean running = true;

    public PriorityScheduler(@NonNull final String name) {
        // A single daemon thread drains the priority queue.
        executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public @NonNull Thread newThread(@NonNull final Runnable r) {
                final Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });

        futures = new Future[1];
        // The body runs once, submitting one drain loop for the pool's one thread.
        for (int i = 0; i <= 0; i++) {
            futures[i] = executor.submit(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        // Set again on each pass, so a task that changed the thread priority
                        // cannot keep it for later tasks.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        try {
                            queue.take().run();
                        } catch (InterruptedException e) {
                            // Reached when shutdown interrupts a thread blocked in take, which
                            // ends the loop.
                            return;
                        } catch (Exception e) {
                            Logger.e(-1, "PSPDFKit.PriorityScheduler", e, "Unhandled exception on priority scheduler",
                                    new Object[0]);
                            // Logged; the drain loop goes on with the next queued task.
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns a new scheduler which has the priority given in the priority parameter. Runnables
     * submitted to the scheduler will be executed in order with highest priority jobs executing
     * first.
     *
     * @param priority Priority of the jobs.
     */
    public @NonNull Scheduler newScheduler(int priority) {
        return new PriorityWorkerScheduler(priority);
    }

    /**
     * Same as {@link #newScheduler(int)}.
     */
    public @NonNull Scheduler getScheduler(int priority) {
        return newScheduler(priority);
    }

    /** Shutdown the scheduler. This method is not thread safe. */
    public void shutdown() {
        running = false;
        for (Future f : futures) {
            // Cancelling with interrupt wakes the loop out of a blocking take.
            f.cancel(true);
        }
        executor.shutdownNow();
    }

    /**
     * Pairs a runnable with its priority; the ordering below decides which task the queue hands
     * out first.
     */
    static final class PriorityTask implements Comparable, Runnable {
        private final Runnable runnable;
        private final int priority;

        private PriorityTask(final Runnable r, int priority) {
            this.runnable = r;
            this.priority = priority;
        }

        @Override
        public void run() {
            runnable.run();
        }

        /**
         * Equality on priority and the wrapped runnable lets queue.remove find a task when its
         * disposable is disposed.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PriorityTask that = (PriorityTask) o;

            if (priority != that.priority) return false;
            return runnable.equals(that.runnable);
        }

        @Override
        public int hashCode() {
            int result = runnable.hashCode();
            result = 31 * result + priority;
            return result;
        }

        /**
         * Example: comparing a task of priority 5 with one of priority 2 gives 2 - 5 = -3, so the
         * priority 5 task is taken first.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            // Inverse order so that higher priorities are taken first.
            return ((PriorityTask)o).priority - priority;
        }
    }

    /**
     * Every worker it creates posts to the outer queue at this one fixed priority.
     */
    final class PriorityWorkerScheduler extends Scheduler {
        private final int priority;

        public PriorityWorkerScheduler(int priority) {
            this.priority = priority;
        }

        @Override
        public Worker createWorker() {
            return new PriorityWorker(queue, priority);
        }
    }

    static final class PriorityWorker extends Scheduler.Worker {
        private final PriorityBlockingQueue<PriorityTask>  queue;
        private final int priority;
        /**
         * Collects each task's disposable, so disposing the worker pulls all of its still-queued
         * tasks.
         */
        private final CompositeDisposable disposables = new CompositeDisposable();

        public PriorityWorker(PriorityBlockingQueue<PriorityTask>  queue, int priority) {
            this.queue = queue;
            this.priority = priority;
        }

        @Override
        public Disposable schedule(@io.reactivex.annotations.NonNull final Runnable runnable, long delay,
                @io.reactivex.annotations.NonNull TimeUnit unit) {
            final PriorityTask task = new PriorityTask(runnable, priority);
            final ScheduledRunnable sr = new ScheduledRunnable(runnable, disposables);
            final CompositeDisposable taskDisposables = new CompositeDisposable();
            // Disposing the worker or the returned disposable takes the task out of the queue if
            // the thread has not taken it yet.
            taskDisposables.add(Disposables.fromAction(new Action() {
                @Override public void run() throws Exception {
                    queue.remove(task);
                }
            }));
            disposables.add(taskDisposables);
            // PriorityBlockingQueue is unbounded, so this offer never waits; a positive delay
            // postpones the offer on a timer.
            if (delay <= 0) {
                queue.offer(task);
            } else {
                // The timer's disposable joins the task's group, so disposing before the delay
                // ends cancels the offer.
                taskDisposables.add(Schedulers.computation().scheduleDirect(new Runnable() {
                    @Override public void run() {
                        queue.offer(task);
                        // Covers a disposal that lands while the timer is already firing: the
                        // removal it did found nothing, so the task is pulled here.
                        if (taskDisposables.isDisposed()) {
                            queue.remove(task);
                        }
                    }
                }, delay, unit));
            }
            // Disposing this after the thread has taken the task does not stop it.
            return taskDisposables;
        }

        @Override
        public void dispose() {
            // Removes every task of this worker that is still waiting; a task already running is
            // not interrupted.
            disposables.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposables.isDisposed();
        }
    }
}
