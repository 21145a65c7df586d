// Stand-in for the cloud content library: sign-in, a plain local one (tokens are issued here; no server).
package com.box.androidsdk.content.auth;

import com.box.androidsdk.content.models.BoxJsonObject;
import com.box.androidsdk.content.models.BoxUser;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Issues, renews and ends the sign-ins of sessions, and tells the listeners added here of each.
 */
public class BoxAuthentication {

    /** Lifetime of an access token, in seconds. */
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static final BoxAuthentication INSTANCE = new BoxAuthentication();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CopyOnWriteArraySet<AuthListener> mListeners = new CopyOnWriteArraySet<AuthListener>();

    private BoxAuthentication() {
    }

    public static BoxAuthentication getInstance() {
        return INSTANCE;
    }

    public void addListener(AuthListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AuthListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Signs the user in: a new access token, valid for {@link #TOKEN_LIFETIME_SECONDS} from now.
     */
    public BoxAuthenticationInfo signIn(BoxUser user) {
        BoxAuthenticationInfo info = new BoxAuthenticationInfo();
        info.issue(user);
        for (AuthListener listener : mListeners) {
            listener.onAuthCreated(info);
        }
        return info;
    }

    /**
     * Renews the token and refresh time of a signed-in session's info.
     *
     * @throws IllegalStateException when the info has been logged out
     */
    public void refresh(BoxAuthenticationInfo info) {
        if (info.accessToken() == null) {
            throw new IllegalStateException("Not signed in");
        }
        info.issue(info.getUser());
        for (AuthListener listener : mListeners) {
            listener.onRefreshed(info);
        }
    }

    /**
     * Ends the sign-in: the info loses its tokens.
     */
    public void logout(BoxAuthenticationInfo info) {
        info.revoke();
        for (AuthListener listener : mListeners) {
            listener.onLoggedOut(info, null);
        }
    }

    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    /**
     * A sign-in: access and refresh tokens, their lifetime in seconds, when they were issued (ms) and the user.
     */
    public static class BoxAuthenticationInfo extends BoxJsonObject {

        private static final long serialVersionUID = 1L;
        public static final String FIELD_ACCESS_TOKEN = "access_token";
        public static final String FIELD_REFRESH_TOKEN = "refresh_token";
        public static final String FIELD_EXPIRES_IN = "expires_in";
        public static final String FIELD_REFRESH_TIME = "refresh_time";
        public static final String FIELD_USER = "user";

        public BoxAuthenticationInfo() {
            super();
        }

        public String accessToken() {
            return getPropertyAsString(FIELD_ACCESS_TOKEN);
        }

        /** Seconds the access token is valid for, from {@link #getRefreshTime()}. */
        public Long expiresIn() {
            return getPropertyAsLong(FIELD_EXPIRES_IN);
        }

        /** When the access token was issued, in ms since the epoch. */
        public Long getRefreshTime() {
            return getPropertyAsLong(FIELD_REFRESH_TIME);
        }

        /** Test-only: moves the time the token was issued (ms), e.g. to make it about to expire. */
        public void setRefreshTime(long refreshTime) {
            set(FIELD_REFRESH_TIME, refreshTime);
        }

        public BoxUser getUser() {
            JsonObject user = getPropertyAsJsonObject(FIELD_USER);
            return user == null ? null : new BoxUser(user);
        }

        private void issue(BoxUser user) {
            set(FIELD_ACCESS_TOKEN, newToken());
            set(FIELD_REFRESH_TOKEN, newToken());
            set(FIELD_EXPIRES_IN, TOKEN_LIFETIME_SECONDS);
            set(FIELD_REFRESH_TIME, System.currentTimeMillis());
            set(FIELD_USER, user.toJsonObject());
        }

        private void revoke() {
            set(FIELD_ACCESS_TOKEN, Json.NULL);
            set(FIELD_REFRESH_TOKEN, Json.NULL);
        }

        private static String newToken() {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return token.toString();
        }
    }
}
