// Stand-in for the cloud content library: a request whose answer is bytes, written into a target stream.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalServer;
import com.box.androidsdk.content.listeners.DownloadStartListener;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The answer's bytes are copied into the target stream (flushed, not closed), telling the progress listener as they
 * go; the result is a {@link BoxDownload} describing them (content length, content type, range and total size).
 * {@link #setRange} asks for part of the bytes ("Range: bytes=start-end", end inclusive).
 */
public abstract class BoxRequestDownload<E extends BoxObject, R extends BoxRequest<E, R>> extends BoxRequest<E, R> {

    protected String mId;
    protected OutputStream mTargetStream;
    protected long mRangeStart = -1;
    protected long mRangeEnd = -1;
    protected ProgressListener mProgressListener;
    protected DownloadStartListener mDownloadStartListener;

    protected BoxRequestDownload(Class<E> clazz, OutputStream targetStream, String requestUrl, BoxSession session) {
        this(null, clazz, targetStream, requestUrl, session);
    }

    protected BoxRequestDownload(String id, Class<E> clazz, OutputStream targetStream, String requestUrl, BoxSession session) {
        super(clazz, requestUrl, session);
        mId = id;
        mTargetStream = targetStream;
    }

    public String getId() {
        return mId;
    }

    public OutputStream getTargetStream() {
        return mTargetStream;
    }

    @SuppressWarnings("unchecked")
    public R setRange(long start, long end) {
        mRangeStart = start;
        mRangeEnd = end;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R setDownloadStartListener(DownloadStartListener listener) {
        mDownloadStartListener = listener;
        return (R) this;
    }

    @Override
    protected Map<String, String> buildHeaders() {
        Map<String, String> headers = super.buildHeaders();
        if (mRangeStart >= 0) {
            headers.put("Range", "bytes=" + mRangeStart + "-" + (mRangeEnd >= 0 ? Long.toString(mRangeEnd) : ""));
        }
        return headers;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected E onResponse(LocalServer.Reply reply) throws BoxException {
        BoxDownload download = new BoxDownload(reply.getContentLength(), reply.getContentType(),
                reply.getStartRange(), reply.getEndRange(), reply.getTotalLength());
        if (mDownloadStartListener != null) {
            mDownloadStartListener.onStart(download);
        }
        long total = reply.getContentLength();
        long written = 0;
        try {
            InputStream in = reply.openBody();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    mTargetStream.write(buffer, 0, read);
                    written += read;
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(written, total);
                    }
                }
            } finally {
                in.close();
            }
            mTargetStream.flush();
        } catch (IOException e) {
            throw new BoxException("Download failed after " + written + " of " + total + " bytes", e);
        }
        return (E) download;
    }
}
