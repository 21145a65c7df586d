// Stand-in for the cloud content library: a signed-in session of the local account's user.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.LocalAccount;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.auth.BoxAuthentication.AuthListener;
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo;
import com.box.androidsdk.content.requests.BoxRequest;

/**
 * Created signed in: the user is the account's user (named after the account folder, see
 * {@link LocalAccount#userJson()}) and {@link BoxAuthentication} issues its access token.
 */
public class BoxSession extends BoxObject {

    private static final long serialVersionUID = 1L;
    private static final String USER_AGENT = "LocalAccountStandIn/1.0 (Android)";
    /** The application context of the last session created, for sessions read back from a bundle. */
    private static Context sApplicationContext;

    private final BoxUser mUser;
    private final BoxAuthenticationInfo mAuthInfo;
    private transient Context mApplicationContext;
    private transient AuthListener mSessionAuthListener;

    /**
     * Signs in the user of the account folder that the system property "box.account.folder" names.
     */
    public BoxSession(Context context) {
        super();
        mApplicationContext = context == null ? null : context.getApplicationContext();
        if (mApplicationContext != null) {
            sApplicationContext = mApplicationContext;
        }
        mUser = new BoxUser(LocalAccount.userJson());
        mAuthInfo = BoxAuthentication.getInstance().signIn(mUser);
    }

    public BoxUser getUser() {
        return mUser;
    }

    public BoxAuthenticationInfo getAuthInfo() {
        return mAuthInfo;
    }

    public String getUserAgent() {
        return USER_AGENT;
    }

    public Context getApplicationContext() {
        return mApplicationContext != null ? mApplicationContext : sApplicationContext;
    }

    /**
     * The listener told of this session's refreshes and log-out (null for none).
     */
    public void setSessionAuthListener(AuthListener listener) {
        mSessionAuthListener = listener;
    }

    /**
     * Renews the access token and its refresh time. The returned task has already run; its response holds this
     * session, or a {@link BoxException} (401) once the session has logged out.
     */
    public BoxFutureTask<BoxSession> refresh() {
        BoxFutureTask<BoxSession> task = new RefreshRequest(this).toTask();
        task.run();
        return task;
    }

    /**
     * Ends the sign-in; the listeners of {@link BoxAuthentication} and this session are told.
     */
    public void logout() {
        BoxAuthentication.getInstance().logout(mAuthInfo);
        if (mSessionAuthListener != null) {
            mSessionAuthListener.onLoggedOut(mAuthInfo, null);
        }
    }

    /** Sessions are equal when they are the same sign-in of the same user (the JSON of a session is empty). */
    @Override
    public boolean equals(Object other) {
        return other instanceof BoxSession && mUser.equals(((BoxSession) other).mUser)
                && mAuthInfo.equals(((BoxSession) other).mAuthInfo);
    }

    @Override
    public int hashCode() {
        return mUser.hashCode();
    }

    /** Renews the session's token locally, without the server. */
    private static class RefreshRequest extends BoxRequest<BoxSession, RefreshRequest> {

        RefreshRequest(BoxSession session) {
            super(BoxSession.class, null, session);
        }

        @Override
        public BoxSession send() throws BoxException {
            try {
                BoxAuthentication.getInstance().refresh(mSession.mAuthInfo);
            } catch (IllegalStateException e) {
                throw new BoxException("Cannot refresh: the session has logged out", 401);
            }
            if (mSession.mSessionAuthListener != null) {
                mSession.mSessionAuthListener.onRefreshed(mSession.mAuthInfo);
            }
            return mSession;
        }
    }
}
