// Stand-in for the cloud content library: the responses of a batch, in the order of its requests.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.models.BoxObject;

import java.util.ArrayList;

public class BoxResponseBatch extends BoxObject {

    private static final long serialVersionUID = 1L;
    private final transient ArrayList<BoxResponse> mResponses = new ArrayList<BoxResponse>();

    public BoxResponseBatch() {
        super();
    }

    public void addResponse(BoxResponse response) {
        mResponses.add(response);
    }

    public ArrayList<BoxResponse> getResponses() {
        return mResponses;
    }
}
