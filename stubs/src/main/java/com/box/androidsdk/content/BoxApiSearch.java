// Stand-in for the cloud content library: the search requests (the preview only constructs it; it has none).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;

/**
 * This stub builds no requests, unlike the SDK's BoxApiSearch, which makes search requests.
 */
public class BoxApiSearch extends BoxApi {

    public BoxApiSearch(BoxSession session) {
        super(session);
    }
}
