// Stand-in for the cloud content library: a web link kept in a folder.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxBookmark extends BoxItem {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = "web_link";

    public BoxBookmark() {
        super();
    }

    public BoxBookmark(JsonObject jsonObject) {
        super(jsonObject);
    }
}
