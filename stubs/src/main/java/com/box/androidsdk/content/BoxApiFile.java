// Stand-in for the cloud content library: the requests on files.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.OutputStream;

public class BoxApiFile extends BoxApi {

    public BoxApiFile(BoxSession session) {
        super(session);
    }

    protected String getFilesUrl() {
        return getBaseUri() + "/files";
    }

    protected String getFileInfoUrl(String id) {
        return getFilesUrl() + "/" + id;
    }

    protected String getFileDownloadUrl(String id) {
        return getFileInfoUrl(id) + "/content";
    }

    /** Without the format extension, which the request adds (".png" or ".jpg"). */
    protected String getThumbnailFileDownloadUrl(String id) {
        return getFileInfoUrl(id) + "/thumbnail";
    }

    public BoxRequestsFile.GetFileInfo getInfoRequest(String id) {
        return new BoxRequestsFile.GetFileInfo(id, getFileInfoUrl(id), mSession);
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(OutputStream target, String fileId) {
        return new BoxRequestsFile.DownloadFile(fileId, target, getFileDownloadUrl(fileId), mSession);
    }

    public BoxRequestsFile.DownloadThumbnail getDownloadThumbnailRequest(OutputStream target, String fileId) {
        return new BoxRequestsFile.DownloadThumbnail(fileId, target, getThumbnailFileDownloadUrl(fileId), mSession);
    }
}
