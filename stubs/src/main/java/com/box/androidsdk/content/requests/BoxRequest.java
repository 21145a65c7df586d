// Stand-in for the cloud content library: a request to the server, answered by the local server of the account.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.LocalServer;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request is a method, a URL with query parameters and headers; {@link #send()} hands it to {@link LocalServer}
 * and turns the answer into the result (JSON read into a new {@code T}), or into a {@link BoxException} carrying the
 * response code. Subclasses add parameters to {@link #mQueryMap} and headers to {@link #mHeaderMap}, or override
 * {@link #onResponse} to read the answer differently.
 *
 * @param <T> the result
 * @param <R> the request itself, returned by the setters
 */
public abstract class BoxRequest<T extends BoxObject, R extends BoxRequest<T, R>> {

    public enum Methods {
        GET, POST, PUT, DELETE
    }

    protected String mRequestUrlString;
    protected Methods mRequestMethod = Methods.GET;
    protected BoxSession mSession;
    protected Class<T> mClazz;
    protected final LinkedHashMap<String, String> mQueryMap = new LinkedHashMap<String, String>();
    protected final LinkedHashMap<String, String> mHeaderMap = new LinkedHashMap<String, String>();
    /** Kept for the callers; the local server answers at once. */
    protected int mTimeout;

    protected BoxRequest(Class<T> clazz, String requestUrl, BoxSession session) {
        mClazz = clazz;
        mRequestUrlString = requestUrl;
        mSession = session;
    }

    @SuppressWarnings("unchecked")
    public R setTimeOut(int timeOutMillis) {
        mTimeout = timeOutMillis;
        return (R) this;
    }

    public T send() throws BoxException {
        LocalServer.Reply reply = LocalServer.answer(mRequestMethod.name(), buildUrl(), buildHeaders());
        if (!reply.isSuccess()) {
            throw new BoxException(reply.getResponseCode() + " " + reply.getErrorMessage(), reply.getResponseCode());
        }
        return onResponse(reply);
    }

    /**
     * There is no local cache of answers in this stand-in: this always throws.
     */
    public T sendForCachedResult() throws BoxException {
        throw new BoxException("No cached result: this stand-in keeps no cache of answers");
    }

    public BoxFutureTask<T> toTask() {
        return new BoxFutureTask<T>(mClazz, this);
    }

    /**
     * The URL with the query parameters of {@link #mQueryMap}.
     */
    protected String buildUrl() {
        StringBuilder url = new StringBuilder(mRequestUrlString);
        char separator = mRequestUrlString.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> parameter : mQueryMap.entrySet()) {
            url.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * The session's bearer token and user agent, then the headers of {@link #mHeaderMap}.
     */
    protected Map<String, String> buildHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (mSession != null && mSession.getAuthInfo() != null && mSession.getAuthInfo().accessToken() != null) {
            headers.put("Authorization", "Bearer " + mSession.getAuthInfo().accessToken());
        }
        if (mSession != null) {
            headers.put("User-Agent", mSession.getUserAgent());
        }
        headers.putAll(mHeaderMap);
        return headers;
    }

    /**
     * Reads a successful answer: its JSON becomes a new {@code T}.
     */
    protected T onResponse(LocalServer.Reply reply) throws BoxException {
        try {
            T result = mClazz.newInstance();
            result.createFromJson(reply.getBodyAsString());
            return result;
        } catch (InstantiationException | IllegalAccessException | IOException | RuntimeException e) {
            throw new BoxException("Cannot read the answer as " + mClazz.getSimpleName(), e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
