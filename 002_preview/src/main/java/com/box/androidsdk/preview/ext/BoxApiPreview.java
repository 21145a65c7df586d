package com.box.androidsdk.preview.ext;

import android.support.annotation.NonNull;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxRepresentation;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestDownload;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.fragments.BoxPreviewCodeFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewGifFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewImageFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewVideoFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Locale;

public class BoxApiPreview extends BoxApiFile {
    public static final String METADATA_FILE_INFO_TAG = "file_info";
    public static final String METADATA_FOLDER_INFO_TAG = "folder_info";
    public static final String FIELD_AUTHENTICATED_DOWNLOAD_URL = "authenticated_download_url";
    private static final String DASH_MANIFEST_ASSET_PATH = "manifest.mpd";
    protected static final String LOG_CONTENT_ACCESS_PARAM = "?log_content_access=true";
    protected static final String PREVIEW_AUTHENTICATED_DOWNLOAD_PARAM = "?preview=true";
    private static final String DICOM_URL = "https://cloud.app.box.com/dicom_viewer/%s/%s?toolbar=false";

    /**
     * Constructor for getting a BoxRequest with a valid session.
     */
    public BoxApiPreview(BoxSession session) {
        super(session);
    }

    /**
     * This function retrieves the preview URL with the base url already set.
     * Notice the url does not include any log_content_access parameters. Use getPreviewUrlNoAccess to support content access logging.
     *
     * @param fileId    ID of the file to be previewed.
     * @param extension Representation to be used.
     * @return Return preview URL.
     */
    public String getPreviewUrl(String fileId, Extensions extension) {
        // Locale.ENGLISH keeps device locale settings out of the URL. For example, PDF gives the
        // file info URL followed by "/preview.pdf".
        return String.format(Locale.ENGLISH, "%s/preview.%s", getFileInfoUrl(fileId), extension.toString());
    }

    /**
     * This function retrieves the DICOM viewer URL for a file.
     *
     * @param fileId   ID of the file to be previewed.
     * @param fileName Name of the file to be previewed.
     * @return Return DICOM viewer URL.
     */
    public String getDicomUrl(String fileId, String fileName) {
        return String.format(Locale.ENGLISH, DICOM_URL, fileId, fileName);
    }

    /**
     * Use this function to use the preview with content access logging.
     *
     * @param fileId    ID of the file to be previewed.
     * @param extension Representation to be used.
     * @return Return preview URL.
     */
    public String getPreviewUrlNoAccess(String fileId, Extensions extension) {
        // The parameter begins with "?", so it becomes the URL's query string.
        return getPreviewUrl(fileId, extension) + LOG_CONTENT_ACCESS_PARAM;
    }

    /**
     * Use this function to use the content download link for previewing (without downloading).
     *
     * @param fileId ID of the file to be previewed.
     * @return Return the content URL for downloading.  Do not call this without permissions.
     */
    public String getContentUrl(String fileId) {
        return getFileDownloadUrl(fileId);
    }

    /**
     * Use this function to use the content download link for previewing (without downloading) for content access logging.
     *
     * @param fileId ID of the file to be previewed.
     * @return Return the content URL for downloading.  Do not call this without permissions.
     */
    public String getContentUrlNoAccess(String fileId) {
        return getContentUrl(fileId) + LOG_CONTENT_ACCESS_PARAM;
    }

    private static final String[] previewFileFields = new String[]{"id",
            "type",
            "name",
            "file_version",
            "sha1",
            "modified_at",
            "size",
            "permissions",
            "parent",
            "collections",
            "representations",
            FIELD_AUTHENTICATED_DOWNLOAD_URL,
            "comment_count",
            "path_collection",
            "owned_by"};

    /**
     * Returns a list of fields to request for a BoxFile.
     *
     * @return a list of fields to request for a BoxFile.
     */
    public String[] getPreviewFileFields() {
        // Returns the shared static array. A caller that modifies it changes the fields for every
        // caller.
        return previewFileFields;
    }


    /**
     * Enum of supported preview formats.
     */
    public enum Extensions {
        /**
         * png
         */
        PNG("png"),

        /**
         * mp4
         */
        MP4("mp4"),

        /**
         * mp3
         */
        MP3("mp3"),

        /**
         * pdf
         */
        PDF("pdf");

        String extension;

        Extensions(String extension) {
            this.extension = extension;
        }

        /**
         * Returns the lowercase extension that getPreviewUrl puts into the URL path.
         */
        @Override
        public String toString() {
            return this.extension;
        }
    }

    /**
     * Creates a request that downloads the preview of a file in the given representation.
     *
     * @param outputStream The OutputStream to write the preview to.
     * @param fileId       The id of the file whose preview will be downloaded.
     * @param extension    Representation to be downloaded.
     * @return A request to download the preview of a file.
     */
    public BoxRequestsPreview.DownloadPreview getDownloadPreviewRequest(OutputStream outputStream, String fileId,
                                                                        Extensions extension) {
        BoxRequestsPreview.DownloadPreview request = new BoxRequestsPreview.DownloadPreview(fileId, outputStream,
                getPreviewUrl(fileId, extension), mSession);
        return request;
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
     * Use this function to make a second request to download the preview to later check to ensure the downloaded content was unchanged while we were downloading.
     *
     * @param fileId    ID of the file for downloading.
     * @param versionId Version of the file for consistency checking.
     * @param extension Representation used for downloading.
     * @return Return a request to download a preview returned by getPreviewUrl
     */
    public BoxRequestsPreview.CheckFileConsistency getCheckFileConsistencyRequest(String fileId, String versionId,
                                                                                  Extensions extension) {
        // The whole preview is written into this in-memory buffer.
        OutputStream outputStream = new ByteArrayOutputStream();
        BoxRequestsPreview.CheckFileConsistency request = new BoxRequestsPreview.CheckFileConsistency(outputStream,
                getPreviewUrl(fileId, extension), mSession);
        request.setVersion(versionId);
        return request;
    }

    /**
     * Use this function to retrieve an authenticated download url that can be appended to a file's download url.
     *
     * @param file BoxFile which will be downloaded.
     * @return url to append to file's download url to retrieve as anonymous authenticated user.
     */
    public String getAuthenticatedDownloadUrl(BoxFile file) {
        // Returns null when the file lacks this field. A file fetched with previewFileFields
        // requests it.
        if (file.getPropertyValue(FIELD_AUTHENTICATED_DOWNLOAD_URL) == null) {
            return null;
        }
        return file.getPropertyValue(FIELD_AUTHENTICATED_DOWNLOAD_URL).asString() + BoxApiPreview.PREVIEW_AUTHENTICATED_DOWNLOAD_PARAM;
    }

    /**
     * Gets the content URL for a BoxRepresentation. If the content URL is in the DASH asset path format, the format will be adhered to.
     *
     * @param representation representation to get content URL from
     * @return url to download or to request headers for the representation content
     */
    public String getRepresentationContentUrl(@NonNull BoxRepresentation representation) {
        // @NonNull is only an annotation and is not enforced at runtime, so null is rejected
        // explicitly.
        if (representation == null){
            throw new InvalidParameterException("BoxRepresentation should not be null");
        }
        // A non-dash representation gets the placeholder replaced with an empty string. A dash one
        // ends in "manifest.mpd", so ".../{+asset_path}" becomes ".../manifest.mpd".
        String assetPath = "";
        if ("dash".equals(representation.getRepresentationType())) {
            assetPath = DASH_MANIFEST_ASSET_PATH;
        }

        return representation.getContent().getUrl().replace("{+asset_path}", assetPath);
    }

    /**
     * Gets an instance of a GetFileInfoRequest
     *
     * @return a GetFileInfoRequest
     */
    public static BoxRequestsFile.GetFileInfo getFileInfoRequest(PreviewController controller, BoxFile item) {
        // The request URL is built from the item id, so a blank id is rejected before any request
        // exists.
        if (item == null || SdkUtils.isBlank(item.getId())) {
            throw new IllegalArgumentException("Invalid item to fetch file info on. Must provide a valid BoxFile");
        }

        // Throws instead of building a request when there is no controller, session or auth info.
        if (controller != null && controller.getSession() != null && controller.getSession().getAuthInfo() != null) {
            // Requests BoxFile.ALL_FIELDS, not previewFileFields.
            return (BoxRequestsFile.GetFileInfo) controller.getApiPreview().getInfoRequest(item.getId()).setFields(BoxFile.ALL_FIELDS);
        } else {
            throw new IllegalArgumentException("A valid BoxSession must be provided to fetch file info with");
        }
    }


    /**
     * Builds a batch that caches a file for offline use: file metadata first, then one main
     * download chosen by extension. An extension in no category yields a batch without a main
     * download.
     */
    protected BoxRequestsPreview.PreviewBatchRequest getOfflineRequests(PreviewController controller, final BoxFile file) {
        final BoxRequestsPreview.PreviewBatchRequest batchRequest = new BoxRequestsPreview.PreviewBatchRequest();
        //without a SHA1 the file info has to be fetched and cached
        if (file.getSha1() == null) {
            BoxRequestsPreview.GetCacheFileInfo infoReq = new BoxRequestsPreview.GetCacheFileInfo(file.getId(),
                    getFilesUrl(), mSession, controller.getStorage());
            infoReq.setFields(BoxFile.ALL_FIELDS);
            batchRequest.addRequest(infoReq);
        } else {
            //update the cached file info if the file is newer
            BoxFile fileInfo = (BoxFile) controller.getStorage().getMetadata(file, BoxApiPreview.METADATA_FILE_INFO_TAG);
            // The cached info is replaced only when it is missing or the file's modified_at is
            // strictly later. Equal timestamps keep the cached copy.
            if (fileInfo == null || file.getModifiedAt().after(fileInfo.getModifiedAt())) {
                controller.getStorage().cacheMetadata(file, BoxApiPreview.METADATA_FILE_INFO_TAG);
            }
        }

        String extension = BoxPreviewUtils.getExtension(file);

        // The first matching category wins, so an extension in several categories gets the
        // earliest branch's handling.
        if (MimeTypeHelper.isAudioExtension(extension)) {
            // download the preview
            batchRequest.addMainDownloadRequest(getDownloadPreviewRequest(controller.getStorage().createPreviewOutputStream(file), file.getId(), Extensions.MP3));
        } else if (MimeTypeHelper.isImageExtension(extension)) {
            // Images are cached as a JPG thumbnail of at least 1024 pixels rather than through the
            // preview endpoint.
            batchRequest.addMainDownloadRequest((BoxRequestDownload) getDownloadThumbnailRequest(controller.getStorage().createPreviewOutputStream(file), file.getId()).setMinSize(BoxPreviewImageFragment.PREVIEW_MIN_WIDTH).setFormat(BoxRequestsFile.DownloadThumbnail.Format.JPG));
        } else if (MimeTypeHelper.isCodeExtension(extension)) {
            batchRequest.addMainDownloadRequest((BoxRequestDownload) BoxPreviewCodeFragment.getCachePreviewRequest(controller, file));
        } else if (MimeTypeHelper.isVideoExtension(extension)) {
            // The video thumbnail is an ordinary request. The MP4 is the main download.
            batchRequest.addRequest((BoxRequest)BoxPreviewVideoFragment.getCacheThumbnailRequest(controller, file));
            batchRequest.addMainDownloadRequest(getDownloadPreviewRequest(controller.getStorage().createPreviewOutputStream(file), file.getId(), Extensions.MP4));
        } else if (MimeTypeHelper.isDocumentExtension(extension)) {
            BoxPreviewDocumentFragment.getCachePreviewRequest(controller, file);
            batchRequest.addMainDownloadRequest(BoxPreviewDocumentFragment.getCachePreviewRequest(controller, file));
            // The listener stores the document's content length once the main download reports
            // completion.
            batchRequest.setMandatoryProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(long numBytes, long totalBytes) {
                    // Nothing is stored unless a progress call reports numBytes equal to
                    // totalBytes.
                    if (numBytes == totalBytes) {
                        BoxFile fileInfo = (BoxFile) controller.getStorage().getMetadata(file, BoxApiPreview.METADATA_FILE_INFO_TAG);
                        //once the download is complete, store the content length of the document
                        BoxDocumentFile docFile = new BoxDocumentFile(fileInfo);
                        docFile.setContentLength(totalBytes);
                        // The length goes under the separate "doc" tag, so the file_info entry is
                        // left as it was.
                        controller.getStorage().cacheMetadata(docFile, "doc");
                    }
                }
            });
        } else if (MimeTypeHelper.isWebImageExtension(extension)) {
            batchRequest.addMainDownloadRequest((BoxRequestDownload) BoxPreviewGifFragment.getCacheGifFileRequest(controller.getSession(), file, controller.getStorage(), controller.getApiPreview()));
        }

        return batchRequest;
    }

}
