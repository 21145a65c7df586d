package com.pspdfkit.framework.utilities.threading;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * A simple thread pool that allows you to create RxJava schedulers
 * with priorities.
 */
public final class PriorityThreadPool {
    /**
     * The task queue that is used to schedule tasks against.
     */
    final PriorityBlockingQueue<PriorityTask> taskQueue = new PriorityBlockingQueue<PriorityTask>();

    /**
     * Creates a new PriorityThreadPool with the specified number of threads in it.
     * @param threadCount A positive value containing the number of threads.
     */
    public PriorityThreadPool(final String threadName, int threadCount) {
        // Every thread gets the same name, so the threads of one pool cannot be told apart by
        // name.
        final ThreadFactory threadFactory = new ThreadFactory() {
            @NonNull
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                // When generating a new thread, create a new thread with the specified
                // name of our thread pool.
                return new Thread(runnable, threadName);
            }
        };

        // Each of the threadCount threads runs one endless take loop below, so the pool only runs
        // queued tasks and never runs anything submitted to it directly. A threadCount below one
        // makes newFixedThreadPool throw.
        ExecutorService threadPool = Executors.newFixedThreadPool(threadCount, threadFactory);

        // Make sure the given number of threads is allocated in the thread pool.
        for (int i = 0; i < threadCount; i++) {
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // Endless take loop.
                    do {
                        try {
                            // take() blocks until a task is queued and returns the highest
                            // priority task first.
                            taskQueue.take().call();
                        } catch (RuntimeException e) {
                            // Logged; the take loop goes on with the next queued task.
                            Logger.error("PSPDFKit.PriorityThreadPool", e, "Unhandled exception on priority thread pool");
                        } catch (InterruptedException e) {
                            // Forward interruptions.
                            Thread.currentThread().interrupt();
                            // An interrupt only arrives while this thread waits in take(). The
                            // loop stops here so the thread can finish.
                            break;
                        }
                    } while(true);
                }
            });
        }
    }

    /**
     * Creates a new scheduler from this pool that executes its tasks in with the specified priority.
     * @param priority The priority of the task.
     * @return The created scheduler.
     */
    public final Scheduler createScheduler(int priority) {
        return new PoolScheduler(priority);
    }

    /**
     * An inner class that wraps a task with a priority.
     */
    private static final class PriorityTask implements Comparable, Action0 {
        private final Action0 action;
        private final int priority;

        private PriorityTask(Action0 delegate, int priority) {
            this.action = delegate;
            this.priority = priority;
        }

        @Override
        public final void call() {
            action.call();
        }

        @Override
        public final int compareTo(@NonNull Object another) {
            // This ordering is reversed, so a larger priority is dequeued first. For example, 10
            // against 1 gives 1 - 10 = -9, so the task with priority 10 sorts ahead. Tasks with
            // equal priority have no defined order.
            return ((PriorityTask)another).priority - priority;
        }
    }

    /**
     * An inner class that creates workers for the thread pool.
     */
    private final class PoolScheduler extends Scheduler {
        private final int priority;

        public PoolScheduler(int priority) {
            this.priority = priority;
        }

        // This method creates a new worker that is associated with a specific priority.
        @Override
        public final Worker createWorker() {
            return new PoolWorker(taskQueue, priority);
        }
    }

    /**
     * A worker that prioritizes and puts its task into a priority queue
     * shared with a thread pool.
     */
    private static final class PoolWorker extends Scheduler.Worker {
        private final PriorityBlockingQueue<PriorityTask> queue;
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        private final int priority;

        public PoolWorker(PriorityBlockingQueue<PriorityTask> queue, int priority) {
            this.queue = queue;
            this.priority = priority;
        }

        @Override
        public final Subscription schedule(Action0 action) {
            return this.schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public final Subscription schedule(final Action0 action, long delay, TimeUnit unit) {
            // Schedule the action and add a subscription so that we can cancel
            // the scheduling at any time.
            final ScheduledAction scheduledAction = new ScheduledAction(action);
            // The task unsubscribes the scheduled action once the action has run (or thrown, which
            // still reaches the take loop), so the finished action leaves the worker's subscriptions.
            final PriorityTask task = new PriorityTask(new Action0() {
                @Override
                public void call() {
                    try {
                        action.call();
                    } finally {
                        scheduledAction.unsubscribe();
                    }
                }
            }, priority);
            // Unsubscribing takes the task out of the queue if it has not been taken yet. A task
            // that is already running is not stopped by this.
            scheduledAction.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // Try removing the task on unsubscribe.
                    queue.remove(task);
                }
            }));
            // The link to the parent lets a finished or cancelled action remove itself from the
            // worker's subscriptions, so the composite does not keep growing.
            scheduledAction.addParent(subscriptions);
            subscriptions.add(scheduledAction);
            // PriorityBlockingQueue is unbounded, so offer never waits and never fails; a positive
            // delay postpones the offer on a timer.
            if (delay <= 0) {
                queue.offer(task);
            } else {
                final Scheduler.Worker timer = Schedulers.computation().createWorker();
                scheduledAction.add(timer);
                timer.schedule(new Action0() {
                    @Override
                    public void call() {
                        queue.offer(task);
                        if (scheduledAction.isUnsubscribed()) {
                            queue.remove(task);
                        }
                        timer.unsubscribe();
                    }
                }, delay, unit);
            }
            return scheduledAction;
        }

        @Override
        public final void unsubscribe() {
            // This cancels every action this worker still has pending and removes them from the
            // queue. Other workers that share the queue are not touched.
            subscriptions.unsubscribe();
        }

        @Override
        public final boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }
    }
}
