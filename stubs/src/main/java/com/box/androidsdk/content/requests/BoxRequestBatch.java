// Stand-in for the cloud content library: several requests sent one after the other.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;

import java.util.ArrayList;

/**
 * Sending the batch sends each request in order; every request gets a {@link BoxResponse} (a failure does not stop
 * the others).
 */
public class BoxRequestBatch extends BoxRequest<BoxResponseBatch, BoxRequestBatch> {

    protected final ArrayList<BoxRequest> mRequests = new ArrayList<BoxRequest>();

    public BoxRequestBatch() {
        super(BoxResponseBatch.class, null, null);
    }

    public BoxRequestBatch addRequest(BoxRequest request) {
        mRequests.add(request);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BoxResponseBatch send() throws BoxException {
        BoxResponseBatch batch = new BoxResponseBatch();
        for (BoxRequest request : mRequests) {
            try {
                batch.addResponse(new BoxResponse(request.send(), null, request));
            } catch (Exception e) {
                batch.addResponse(new BoxResponse(null, e, request));
            }
        }
        return batch;
    }
}
