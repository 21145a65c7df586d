package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestBatch;
import com.box.androidsdk.content.requests.BoxRequestDownload;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponseBatch;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.cache.PreviewStorage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The requests of the preview that the content library does not have.
 */
public class BoxRequestsPreview {

    /**
     * Downloads a representation of a file ("preview.png", "preview.pdf", ...) from its URL.
     */
    public static class DownloadPreview extends BoxRequestDownload<BoxDownload, DownloadPreview> {
        public static final int SIZE_1024 = 1024;

        public DownloadPreview(String fileId, OutputStream outputStream, String url, BoxSession session) {
            super(fileId, BoxDownload.class, outputStream, url, session);
        }

        /**
         * @param page the page to render, counted from 1
         */
        public DownloadPreview setPage(int page) {
            // This is a query map entry, so a later call replaces the page set earlier.
            mQueryMap.put("page", Integer.toString(page));
            return this;
        }

        public DownloadPreview setMinSize(int size) {
            // Both bounds get the same value, e.g. 1024 asks for at least 1024 by 1024. A later
            // call replaces both.
            mQueryMap.put("min_width", Integer.toString(size));
            mQueryMap.put("min_height", Integer.toString(size));
            return this;
        }
    }

    /**
     * Gets the tags of an audio file (title, artist, duration and cover) from its audio
     * representation's URL, asked for as JSON, and caches them as "id3" and the cover as the
     * file's thumbnail.
     */
    public static class GetAudioID3Metadata extends BoxRequest<BoxAudioFile, GetAudioID3Metadata> {
        private final BoxFile file;
        private final PreviewStorage storage;

        public GetAudioID3Metadata(String url, BoxSession session, BoxFile file, PreviewStorage storage) {
            super(BoxAudioFile.class, url, session);
            this.file = file;
            this.storage = storage;
            // Asks for the tags as JSON, which super.send() parses into a BoxAudioFile.
            mHeaderMap.put("Accept", "application/json");
        }

        public BoxFile getFile() {
            return file;
        }

        /**
         * The cover is cached before the tags, so a reader that finds the tags finds the cover too.
         * A file without a cover has no thumbnail (404), which leaves the default art.
         */
        @Override
        public BoxAudioFile send() throws BoxException {
            // A failed tag request throws here, before the cover or the tags are cached.
            BoxAudioFile audioFile = super.send();
            // Try-with-resources closes the thumbnail stream even when the download fails. Any
            // failure is only logged, so the tags are still cached and returned.
            try (OutputStream cover = storage.createThumbnailOutputStream(file, null)) {
                new BoxApiPreview(mSession).getDownloadThumbnailRequest(cover, file.getId()).send();
            } catch (BoxException | IOException e) {
                BoxLogUtils.e(GetAudioID3Metadata.class.getSimpleName(), "no cover for " + file.getId(), e);
            }
            storage.cacheMetadata(audioFile, "id3");
            return audioFile;
        }
    }

    /**
     * Downloads a representation to learn whether the file's conversion to it is ready.
     */
    public static class PollForConversionReady extends BoxRequestDownload<BoxDownload, PollForConversionReady> {
        public PollForConversionReady(OutputStream outputStream, String url, BoxSession session) {
            super(BoxDownload.class, outputStream, url, session);
        }
    }

    /**
     * Downloads a representation of one version of a file, so its length can be compared with the
     * cached copy.
     */
    public static class CheckFileConsistency extends BoxRequestDownload<BoxDownload, CheckFileConsistency> {
        public CheckFileConsistency(OutputStream outputStream, String url, BoxSession session) {
            super(BoxDownload.class, outputStream, url, session);
        }

        public CheckFileConsistency setVersion(String version) {
            // This replaces any version set earlier on this request.
            mQueryMap.put("version", version);
            return this;
        }
    }

    /**
     * Gets a file's info and keeps it in the preview storage as "file_info".
     */
    public static class GetCacheFileInfo extends BoxRequestsFile.GetFileInfo {
        private final PreviewStorage storage;

        public GetCacheFileInfo(String id, String filesUrl, BoxSession session, PreviewStorage storage) {
            // The info URL is filesUrl, a slash and the id, e.g. ".../files" and "123" give
            // ".../files/123".
            super(id, filesUrl + "/" + id, session);
            this.storage = storage;
        }

        @Override
        public BoxFile send() throws BoxException {
            BoxFile file = super.send();
            // This is cached only after a successful send; an exception leaves the cache as it
            // was.
            storage.cacheMetadata(file, BoxApiPreview.METADATA_FILE_INFO_TAG);
            return file;
        }
    }

    /**
     * A batch with one main download, which gets the mandatory progress listener.
     */
    public static class PreviewBatchRequest extends BoxRequestBatch {
        private BoxRequestDownload mainDownloadRequest;
        private ProgressListener mandatoryProgressListener;

        public PreviewBatchRequest addMainDownloadRequest(BoxRequestDownload request) {
            // A second call makes the new request the one that gets the listener, but the earlier
            // request stays in the batch.
            mainDownloadRequest = request;
            addRequest(request);
            return this;
        }

        public PreviewBatchRequest setMandatoryProgressListener(ProgressListener listener) {
            mandatoryProgressListener = listener;
            return this;
        }

        @Override
        public BoxResponseBatch send() throws BoxException {
            // The listener is attached only at send time, so the two setters can be called in
            // either order. If either is missing, nothing is attached.
            if (mainDownloadRequest != null && mandatoryProgressListener != null) {
                mainDownloadRequest.setProgressListener(mandatoryProgressListener);
            }
            return super.send();
        }
    }
}
