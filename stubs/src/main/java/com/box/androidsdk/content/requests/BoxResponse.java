// Stand-in for the cloud content library: the outcome of a request, its result or its exception.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.models.BoxObject;

public class BoxResponse<T extends BoxObject> {

    private final T mResult;
    private final Exception mException;
    private final BoxRequest mRequest;

    public BoxResponse(T result, Exception exception, BoxRequest request) {
        mResult = result;
        mException = exception;
        mRequest = request;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public BoxRequest getRequest() {
        return mRequest;
    }

    public boolean isSuccess() {
        return mException == null;
    }
}
