// Stand-in for the cloud content library: the requests on folders.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFolder;

public class BoxApiFolder extends BoxApi {

    public BoxApiFolder(BoxSession session) {
        super(session);
    }

    protected String getFolderItemsUrl(String id) {
        return getBaseUri() + "/folders/" + id + "/items";
    }

    public BoxRequestsFolder.GetFolderItems getItemsRequest(String id) {
        return new BoxRequestsFolder.GetFolderItems(id, getFolderItemsUrl(id), mSession);
    }
}
