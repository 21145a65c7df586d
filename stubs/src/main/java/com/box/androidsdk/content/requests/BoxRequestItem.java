// Stand-in for the cloud content library: a request for the info of one item.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;

public abstract class BoxRequestItem<E extends BoxObject, R extends BoxRequestItem<E, R>> extends BoxRequest<E, R> {

    protected String mId;

    protected BoxRequestItem(Class<E> clazz, String id, String requestUrl, BoxSession session) {
        super(clazz, requestUrl, session);
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * Asks the server for these fields only (it always adds "type" and "id").
     */
    @SuppressWarnings("unchecked")
    public R setFields(String... fields) {
        StringBuilder joined = new StringBuilder();
        for (String field : fields) {
            joined.append(joined.length() == 0 ? "" : ",").append(field);
        }
        mQueryMap.put("fields", joined.toString());
        return (R) this;
    }
}
