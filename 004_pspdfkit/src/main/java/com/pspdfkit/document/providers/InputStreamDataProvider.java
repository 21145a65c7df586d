package com.pspdfkit.document.providers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;

/**
 * A data provider reading from an {@link InputStream} that is opened on demand. Reads move forward through the
 * stream; a read before the current position opens the stream again.
 */
public abstract class InputStreamDataProvider extends ContextDataProvider {

    @Nullable
    private InputStream inputStream;

    /**
     * Position of the next byte that {@link #inputStream} gives.
     */
    private long inputStreamPosition;

    /**
     * Opens a new stream positioned at the first byte of the data.
     */
    @NonNull
    protected abstract InputStream openInputStream() throws Exception;

    /**
     * @return The open stream, opened first if needed.
     */
    @NonNull
    protected InputStream getInputStream() throws Exception {
        if (inputStream == null) {
            inputStream = openInputStream();
            // A newly opened stream starts at byte 0, so the position starts there too.
            inputStreamPosition = 0;
        }
        return inputStream;
    }

    /**
     * @return The position of the next byte of the open stream.
     */
    protected long getInputStreamPosition() {
        return inputStreamPosition;
    }

    /**
     * Closes the open stream and opens it again at the first byte.
     */
    protected void reopenInputStream() throws Exception {
        closeInputStream();
        getInputStream();
    }

    @NonNull
    @Override
    public byte[] read(long size, long offset) {
        try {
            // A stream only moves forward, so reading behind the position means starting over from
            // byte 0.
            if (offset < inputStreamPosition) {
                reopenInputStream();
            }
            final InputStream stream = getInputStream();
            while (inputStreamPosition < offset) {
                // skip may move fewer bytes than asked, so this loops. A skip of 0 or less is
                // taken as no data at that offset, for example an offset past the end.
                final long skipped = stream.skip(offset - inputStreamPosition);
                if (skipped <= 0) {
                    return NO_DATA_AVAILABLE;
                }
                inputStreamPosition += skipped;
            }
            // size must fit in an int for this buffer.
            final byte[] buffer = new byte[(int) size];
            int read = 0;
            while (read < size) {
                // read may return fewer bytes than asked. The loop keeps filling until size bytes
                // are read or the stream ends.
                final int count = stream.read(buffer, read, (int) size - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // The position advances by the bytes actually read, so a following read at offset +
            // read continues without a skip.
            inputStreamPosition += read;
            if (read < size) {
                // At the end of the data the result is trimmed. For example, asking for 100 bytes
                // with 40 left returns 40 bytes.
                final byte[] result = new byte[read];
                System.arraycopy(buffer, 0, result, 0, read);
                return result;
            }
            return buffer;
        } catch (Exception e) {
            // Any failure, including a failure to open the stream, gives NO_DATA_AVAILABLE rather
            // than an exception.
            return NO_DATA_AVAILABLE;
        }
    }

    @Override
    public void release() {
        // The next read after release opens the stream again from byte 0.
        closeInputStream();
    }

    private void closeInputStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
                // The stream is dropped either way.
            }
            inputStream = null;
            inputStreamPosition = 0;
        }
    }
}
