// Stand-in for the cloud content library: the requests on one file.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;

import java.io.OutputStream;

public class BoxRequestsFile {

    private BoxRequestsFile() {
    }

    /** The info of a file (GET files/{id}). */
    public static class GetFileInfo extends BoxRequestItem<BoxFile, GetFileInfo> {

        public GetFileInfo(String id, String requestUrl, BoxSession session) {
            super(BoxFile.class, id, requestUrl, session);
        }
    }

    /** The content of a file (GET files/{id}/content). */
    public static class DownloadFile extends BoxRequestDownload<BoxDownload, DownloadFile> {

        public DownloadFile(String id, OutputStream target, String requestUrl, BoxSession session) {
            super(id, BoxDownload.class, target, requestUrl, session);
        }
    }

    /**
     * A thumbnail of a file (GET files/{id}/thumbnail.{png|jpg}), an image scaled down to fit the minimum size asked.
     */
    public static class DownloadThumbnail extends BoxRequestDownload<BoxDownload, DownloadThumbnail> {

        public enum Format {
            JPG("jpg"),
            PNG("png");

            private final String mExtension;

            Format(String extension) {
                mExtension = extension;
            }

            @Override
            public String toString() {
                return mExtension;
            }
        }

        private final String mThumbnailUrl;

        /**
         * @param requestUrl the thumbnail URL without extension; the format adds ".png" (the default) or ".jpg"
         */
        public DownloadThumbnail(String id, OutputStream target, String requestUrl, BoxSession session) {
            super(id, BoxDownload.class, target, requestUrl, session);
            mThumbnailUrl = requestUrl;
            setFormat(Format.PNG);
        }

        /** Sets both the minimum width and the minimum height. */
        public DownloadThumbnail setMinSize(int size) {
            setMinWidth(size);
            return setMinHeight(size);
        }

        public DownloadThumbnail setMinWidth(int width) {
            mQueryMap.put("min_width", Integer.toString(width));
            return this;
        }

        public DownloadThumbnail setMinHeight(int height) {
            mQueryMap.put("min_height", Integer.toString(height));
            return this;
        }

        public DownloadThumbnail setFormat(Format format) {
            mRequestUrlString = mThumbnailUrl + "." + format;
            return this;
        }
    }
}
