// Stand-in for the cloud content library: the base of the request factories, bound to a session.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;

public class BoxApi {

    protected BoxSession mSession;

    public BoxApi(BoxSession session) {
        mSession = session;
    }

    /**
     * Every request goes to LocalServer.BASE_URI in this stub, unlike the SDK, whose base URI
     * points at the Box API server.
     */
    protected String getBaseUri() {
        return LocalServer.BASE_URI;
    }
}
