// Stand-in for the cloud content library: a session reaching items through a shared link (and its password).
package com.box.androidsdk.content.models;

import android.content.Context;

/**
 * Served like {@link BoxSession}, from the same account folder; the link and password are only carried.
 */
public class BoxSharedLinkSession extends BoxSession {

    private static final long serialVersionUID = 1L;
    private final String mSharedLink;
    private final String mPassword;

    public BoxSharedLinkSession(String sharedLink, Context context) {
        this(sharedLink, null, context);
    }

    public BoxSharedLinkSession(String sharedLink, String password, Context context) {
        super(context);
        mSharedLink = sharedLink;
        mPassword = password;
    }

    public String getSharedLink() {
        return mSharedLink;
    }

    public String getPassword() {
        return mPassword;
    }
}
