/*
 * Extends BoxFutureTask to expose the request it was built with, and to carry a tag and a progress
 * flag that callers set and read back to identify and show the task.
 */
package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxRequest;

public class InspectableBoxFutureTask<E extends BoxObject> extends BoxFutureTask {
    private Object tag;
    /**
     * Stays true until setHasProgress changes it.
     */
    private boolean hasProgress = true;
    public InspectableBoxFutureTask(final Class<E> clazz, final BoxRequest request) {
        super(clazz, request);
    }

    public BoxRequest getRequest() {
        return mRequest;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    public boolean getHasProgress() {
        return hasProgress;
    }
}
