package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestDownload;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.fragments.BoxPreviewCodeFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewGifFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewVideoFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Class that encapsulates preview URL fetching.
 */
public class BoxApiPreview extends BoxApiFile {
    private static final String DICOM_VIEWER_URL_FORMAT = "https://cloud.app.box.com/dicom_viewer/%s/%s?toolbar=false";
    public static final String TAG = BoxApiPreview.class.getName();
    public static final String METADATA_FILE_INFO_TAG = "file_info";
    public static final String METADATA_FOLDER_INFO_TAG = "folder_info";
    /**
     * Starts with '?', so it can only be appended to a URL that has no query string yet.
     */
    protected static final String LOG_CONTENT_ACCESS_PARAM = "?log_content_access=true";
    /**
     * An enumeration of supported extensions for previews
     */
    public enum Extensions {
        /**
         * The lowercase value returned by toString is used verbatim as the preview file suffix.
         */
        PNG("png"),
        MP4("mp4"),
        MP3("mp3"),
        PDF("pdf"),
        ;

        String extension;

        Extensions(String ext) {
            extension = ext;
        }

        @Override
        public String toString() {
            return extension;
        }
    }

    public BoxApiPreview(BoxSession session) {
        super(session);
    }

    @Override
    protected String getFilesUrl() {
        return super.getFilesUrl();
    }

    /**
     * Gets the preview url for file
     *
     * @param fileId    id of file in question
     * @param extension extension for the preview, see {@link BoxApiPreview.Extensions}
     * @return String preview url.
     */
    public String getPreviewUrl(final String fileId, final BoxApiPreview.Extensions extension) {
        return String.format(Locale.ENGLISH, "%s/preview.%s", getFileInfoUrl(fileId), extension.toString());
    }

    /**
     * Gets the Url of the viewer page of a dicom file
     *
     * @param fileId    id of file in question
     * @param versionId id of version required
     * @return String viewer url.
     */
    public String getDicomUrl(final String fileId, final String versionId) {
        return String.format(Locale.ENGLISH, DICOM_VIEWER_URL_FORMAT, fileId, versionId);
    }

    /**
     * Gets the preview Url for file with the log_content_access parameter appended.
     *
     * @param fileId    id of file in question
     * @param extension extension for the preview, see {@link BoxApiPreview.Extensions}
     * @return String preview url with log_content_access=true parameter.
     */
    public String getPreviewUrlNoAccess(final String fileId, final BoxApiPreview.Extensions extension) {
        return getPreviewUrl(fileId, extension) + LOG_CONTENT_ACCESS_PARAM;
    }

    /**
     * Gets the Url that allows you to download a file's content
     *
     * @param fileId id of file in question
     * @return String download url.
     */
    public String getContentUrl(final String fileId) {
        return getFileDownloadUrl(fileId);
    }

    /**
     * Gets the Url that allows you to download a file's content, with the log_content_access parameter appended
     *
     * @param fileId id of file in question
     * @return String download url.
     */
    public String getContentUrlNoAccess(final String fileId) {
        return getContentUrl(fileId)+LOG_CONTENT_ACCESS_PARAM;
    }

    /**
     * Request to get the file information for an item. A new request should be made each time
     * a fresh BoxItem is desired.
     *
     * @param previewController a valid preview controller with a valid session
     * @param file BoxFile compact file object, must have a valid id
     * @return request to get the file info.
     */
    public static BoxRequestsFile.GetFileInfo getFileInfoRequest(PreviewController previewController, BoxFile file) {

        // The file is validated before the session, so a bad file is reported even when the
        // session is also invalid.
        if (file == null || SdkUtils.isBlank(file.getId())) {
            throw new IllegalArgumentException("Invalid item to fetch file info on. Must provide a valid BoxFile");
        }

        if (previewController == null || previewController.getSession() == null
                || previewController.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to fetch file info with");
        }
        // Each get file info request must have a new BoxRequest object created
        return (BoxRequestsFile.GetFileInfo) previewController.getApiPreview().getInfoRequest(file.getId())
                .setFields(BoxFile.ALL_FIELDS);
    }

    /**
     * The output stream belongs to the caller; the request only writes the preview into it.
     */
    public BoxRequestsPreview.DownloadPreview getDownloadPreviewRequest(OutputStream outputStream, String fileId, BoxApiPreview.Extensions extension) {
        return new BoxRequestsPreview.DownloadPreview(fileId,
                outputStream, getPreviewUrl(fileId, extension), mSession);
    }

    public BoxRequestsPreview.GetAudioID3Metadata getAudioID3MetadataRequest(String previewUrl, BoxSession session, BoxFile boxFile, PreviewStorage previewStorage) {
        return new BoxRequestsPreview.GetAudioID3Metadata(previewUrl, session, boxFile, previewStorage);
    }

    public BoxRequestsPreview.PollForConversionReady getPollForConversionReadyRequest(String fileId, BoxApiPreview.Extensions extension) {
        // The response body is collected in memory and never handed back to the caller.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        return new BoxRequestsPreview.PollForConversionReady(outputStream, getPreviewUrl(fileId, extension), mSession);
    }

    /**
     * Request to check if a file version is equivalent to one in the offline storage or not.
     *
     * @param fileId       File id of the file
     * @param version      Version number of the file
     * @param extension    Extension to check
     * @return request to check file consistency
     */
    public BoxRequestsPreview.CheckFileConsistency getCheckFileConsistencyRequest(String fileId, String version, BoxApiPreview.Extensions extension) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BoxRequestsPreview.CheckFileConsistency checkFileConsistencyRequest = new BoxRequestsPreview.CheckFileConsistency(
                outputStream, getPreviewUrl(fileId, extension), mSession);
        // The version is set after construction because the constructor takes only the stream, URL
        // and session.
        checkFileConsistencyRequest.setVersion(version);
        return checkFileConsistencyRequest;
    }

    protected BoxRequestsPreview.PreviewBatchRequest getOfflineRequests(final PreviewController controller, final BoxFile file) {
        BoxRequestsPreview.PreviewBatchRequest previewBatchRequest = new BoxRequestsPreview.PreviewBatchRequest();

        if (file.getSha1() == null) {
            // Without a sha1 the full file info is fetched with every field and stored through the
            // controller's storage; otherwise the given object is cached directly.
            BoxRequestsPreview.GetCacheFileInfo getFileInfoBoxFile = new BoxRequestsPreview.GetCacheFileInfo(file.getId(), getFilesUrl(), mSession, controller.getStorage());
            getFileInfoBoxFile.setFields(BoxFile.ALL_FIELDS);
            previewBatchRequest.addRequest(getFileInfoBoxFile);
        } else {
            BoxFile cachedFile = (BoxFile) controller.getStorage().getMetadata(file, METADATA_FILE_INFO_TAG);


            // Caches the given file only when nothing is cached yet or it was modified later than
            // the cached copy, so an older object never overwrites newer metadata.
            if (cachedFile == null || file.getModifiedAt().after(cachedFile.getModifiedAt())) {
                controller.getStorage().cacheMetadata(file, METADATA_FILE_INFO_TAG);
            }

        }
        BoxRequestsFile.DownloadThumbnail downLoadThumbnail;
        String extension = BoxPreviewUtils.getExtension(file);

        // Branches are tried in this order and the first matching type wins; an extension matching
        // none of them leaves the batch with no main download.
        if (MimeTypeHelper.isAudioExtension(extension)) {
            // The ID3 metadata request reads from the same MP3 preview URL that the main download
            // writes to storage.
            String previewUrl = getPreviewUrl(file.getId(), BoxApiPreview.Extensions.MP3);
            previewBatchRequest.addMainDownloadRequest(getDownloadPreviewRequest(controller.getStorage().createPreviewOutputStream(file),
                    file.getId(), BoxApiPreview.Extensions.MP3));
            previewBatchRequest.addRequest(getAudioID3MetadataRequest(previewUrl, mSession, file, controller.getStorage()));

        } else if (MimeTypeHelper.isImageExtension(extension)) {
            downLoadThumbnail = getDownloadThumbnailRequest(controller.getStorage().createPreviewOutputStream(file), file.getId());
            // Images are cached as a JPG thumbnail of at least 1024 px rather than as the original
            // content.
            previewBatchRequest.addMainDownloadRequest((BoxRequestDownload) downLoadThumbnail.setMinSize(1024).setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG));
        } else if (MimeTypeHelper.isCodeExtension(extension)) {
            previewBatchRequest.addMainDownloadRequest((BoxRequestDownload) BoxPreviewCodeFragment.getCachePreviewRequest(controller, file));
        } else if (MimeTypeHelper.isVideoExtension(extension)) {
            // Video adds its thumbnail as an ordinary request and the MP4 preview as the main
            // download.
            previewBatchRequest.addRequest(BoxPreviewVideoFragment.getCacheThumbnailRequest(controller, file));
            previewBatchRequest.addMainDownloadRequest(getDownloadPreviewRequest(controller.getStorage().createPreviewOutputStream(file),
                    file.getId(), BoxApiPreview.Extensions.MP4));
        } else if (MimeTypeHelper.isDocumentExtension(extension)) {
            BoxPreviewDocumentFragment.getCachePreviewRequest(controller, file);
            previewBatchRequest.addMainDownloadRequest(BoxPreviewDocumentFragment.getCachePreviewRequest(controller, file));
            // Runs when the download reports progress; only the final callback, where the bytes
            // done equal the total, records the length.
            previewBatchRequest.setMandatoryProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(long l, long l2) {
                    if (l == l2) {
                        // Reads back the file-info metadata cached earlier in this method and
                        // stores a copy carrying the downloaded length under the "doc" tag.
                        BoxFile cachedFile = (BoxFile) controller.getStorage().getMetadata(file, METADATA_FILE_INFO_TAG);
                        BoxDocumentFile documentFile = new BoxDocumentFile(cachedFile);
                        documentFile.setContentLength(l2);
                        controller.getStorage().cacheMetadata(documentFile, "doc");
                    }
                }
            });
        } else if (MimeTypeHelper.isWebImageExtension(extension)) {
            previewBatchRequest.addMainDownloadRequest((BoxRequestDownload) BoxPreviewGifFragment.getCacheGifFileRequest(controller.getSession(), file, controller.getStorage(), controller.getApiPreview()));
        }
        return previewBatchRequest;

    }
}
