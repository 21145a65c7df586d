package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

/**
 * RxJava {@link Consumer} that only reads the message of the {@link Throwable}.
 */
public final class ThrowableMessageConsumer implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable throwable) throws Exception {
        // The message is read and discarded, so the error goes no further.
        throwable.getMessage();
    }
}
