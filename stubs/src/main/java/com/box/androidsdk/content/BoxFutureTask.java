// Stand-in for the cloud content library: a request run as a task, giving a response instead of throwing.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Running the task sends the request; its result is a {@link BoxResponse} holding the result or the exception.
 * Listeners are told once the task has completed (at once when added after that).
 */
public class BoxFutureTask<E extends BoxObject> extends FutureTask<BoxResponse<E>> {

    protected final BoxRequest mRequest;
    private final List<OnCompletedListener<E>> mListeners = new ArrayList<OnCompletedListener<E>>();
    private BoxResponse<E> mCompletedResponse;

    public BoxFutureTask(final Class<E> clazz, final BoxRequest request) {
        super(new Callable<BoxResponse<E>>() {
            @Override
            @SuppressWarnings("unchecked")
            public BoxResponse<E> call() {
                try {
                    return new BoxResponse<E>((E) request.send(), null, request);
                } catch (Exception e) {
                    return new BoxResponse<E>(null, e, request);
                }
            }
        });
        mRequest = request;
    }

    public BoxFutureTask<E> addOnCompletedListener(OnCompletedListener<E> listener) {
        BoxResponse<E> response;
        synchronized (mListeners) {
            response = mCompletedResponse;
            if (response == null) {
                mListeners.add(listener);
                return this;
            }
        }
        listener.onCompleted(response);
        return this;
    }

    @Override
    protected void done() {
        BoxResponse<E> response;
        try {
            response = get();
        } catch (Exception e) {
            response = new BoxResponse<E>(null, e, mRequest);
        }
        List<OnCompletedListener<E>> listeners;
        synchronized (mListeners) {
            mCompletedResponse = response;
            listeners = new ArrayList<OnCompletedListener<E>>(mListeners);
            mListeners.clear();
        }
        for (OnCompletedListener<E> listener : listeners) {
            listener.onCompleted(response);
        }
    }

    public interface OnCompletedListener<E extends BoxObject> {
        void onCompleted(BoxResponse<E> response);
    }
}
