package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * This class allows obtaining a shared {@link FlowableProcessor} that can be completed or aborted with an error - once that happens
 * the processor is automatically replaced with a new one for future calls to {@link #observe()}.
 * The processor is a serialized {@link PublishProcessor}.
 */
public final class ResettableProcessor<T> {

    /**
     * Serialized so that emissions from several threads are delivered one at a time.
     */
    public FlowableProcessor<T> processor = PublishProcessor.<T>create().toSerialized();

    /**
     * Obtain a {@link Flowable} that can be subscribed to.
     *
     * @return shared {@link Flowable}
     */
    @NonNull
    public final Flowable<T> observe() {
        // Locked so that two callers racing after completion do not each create a new processor.
        synchronized (this) {
            // Replace a completed or failed processor.
            if (processor.hasComplete() || processor.hasThrowable()) {
                // A finished PublishProcessor would only replay its terminal event, so a fresh one
                // is created for later observers. Subscribers to the old one keep their terminal
                // event.
                processor = PublishProcessor.<T>create().toSerialized();
            }

            // Buffers items for slow subscribers instead of failing with
            // MissingBackpressureException.
            return processor.onBackpressureBuffer();
        }

    }

}
