package com.pspdfkit.framework.utilities.threading;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.LogUtils;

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
 * Runs scheduled actions on a fixed pool of threads, taking actions with higher priority first.
 */
public final class PriorityScheduler {

    /**
     * A custom task that adds priority to an action.
     */
    static final class PriorityTask implements Comparable, Action0 {
        /** The action that is being scheduled for execution. */
        private final Action0 action;

        /** The priority for the operation being performed. */
        private final int priority;

        private PriorityTask(Action0 action, int priority) {
            this.action = action;
            this.priority = priority;
        }

        /**
         * Runs the wrapped action.
         */
        @Override
        public void call() {
            action.call();
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // The reversed comparison puts higher priority at the queue head. For example, 5
            // against 1 gives -4, so 5 sorts first. Equal priorities have no defined order.
            return ((PriorityTask) another).priority - this.priority;
        }
    }

    /**
     * Custom worker for the priority scheduler that uses a priority queue.
     */
    static final class PriorityWorker extends Scheduler.Worker {
        private final PriorityBlockingQueue<PriorityTask> queue;
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        private final int priority;

        public PriorityWorker(PriorityBlockingQueue<PriorityTask> queue, int priority) {
            this.queue = queue;
            this.priority = priority;
        }

        @Override
        @NonNull
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        @NonNull
        public Subscription schedule(final Action0 action, long delay, TimeUnit unit) {
            final ScheduledAction scheduledAction = new ScheduledAction(action);
            // Every task from one worker gets that worker's priority. The task unsubscribes its
            // scheduled action once the action has run (or thrown, which still reaches the consumer
            // loop), so the finished action leaves the worker's composite.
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
            // Unsubscribing removes the task from the shared queue if no thread has taken it yet;
            // a task that is already running is not stopped.
            scheduledAction.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    queue.remove(task);
                }
            }));
            // Linking to the worker's composite lets the worker's unsubscribe cancel every pending
            // action it scheduled.
            scheduledAction.addParent(subscriptions);
            subscriptions.add(scheduledAction);

            // The queue is unbounded, so offer never waits; a positive delay postpones the offer
            // on a timer.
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
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }
    }

    /**
     * Custom scheduler for the priority scheduler that creates the priority worker from the queue.
     */
    final class PriorityWorkerScheduler extends Scheduler {

        private final int priority;

        public PriorityWorkerScheduler(int priority) {
            this.priority = priority;
        }

        @NonNull
        @Override
        public Worker createWorker() {
            // All workers of all schedulers made here share one queue, so their priorities compete
            // with each other.
            return new PriorityWorker(queue, priority);
        }
    }

    /** The queue that all background tasks are pulled from. */
    @NonNull
    final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();

    public PriorityScheduler(@NonNull final String name, int numThreads) {

        ExecutorService executor = Executors.newFixedThreadPool(numThreads,
                new ThreadFactory() {
                    @Override
                    @NonNull
                    public Thread newThread(@NonNull Runnable r) {
                        // Every pool thread gets the same name.
                        return new Thread(r, name);
                    }
                });

        // Start one queue consumer per thread.
        for (int i = 0; i < numThreads; i++) {
            // Each submitted loop holds one pool thread for good, so exactly numThreads consumers
            // drain the queue.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks while the queue is empty.
                            queue.take().call();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and ends this consumer loop.
                            Thread.currentThread().interrupt();
                            return;
                        } catch (Exception e) {
                            LogUtils.logErrorAtLevelWithThrowable(
                                    -1, "PSPDFKit.PriorityScheduler", e, "Unhandled exception on priority scheduler", new Object[0]
                            );
                            // Logged; the consumer loop goes on with the next queued task.
                        }
                    }
                }
            });
        }
    }

    @NonNull
    public Scheduler createScheduler(int priority) {
        return new PriorityWorkerScheduler(priority);
    }

    /** The same as {@link #createScheduler(int)}. */
    @NonNull
    public Scheduler getScheduler(int priority) {
        return createScheduler(priority);
    }
}
