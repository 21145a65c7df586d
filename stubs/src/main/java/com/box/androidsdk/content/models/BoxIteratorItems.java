// Stand-in for the cloud content library: the items of a folder, files, folders and web links.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxIteratorItems extends BoxIterator<BoxItem> {

    private static final long serialVersionUID = 1L;

    public BoxIteratorItems() {
        super();
    }

    public BoxIteratorItems(JsonObject jsonObject) {
        super(jsonObject);
    }
}
