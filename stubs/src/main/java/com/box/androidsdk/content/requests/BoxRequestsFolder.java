// Stand-in for the cloud content library: the requests on one folder.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;

public class BoxRequestsFolder {

    private BoxRequestsFolder() {
    }

    /** The items of a folder (GET folders/{id}/items). */
    public static class GetFolderItems extends BoxRequestItem<BoxIteratorItems, GetFolderItems> {

        public GetFolderItems(String id, String requestUrl, BoxSession session) {
            super(BoxIteratorItems.class, id, requestUrl, session);
        }
    }
}
