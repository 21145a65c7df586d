package com.box.androidsdk.preview.fragments;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.preview.ext.PreviewController;

/**
 * Shows the text of a source or text file.
 */
public class BoxPreviewCodeFragment extends BoxPreviewDefaultFragment {

    public static BoxRequestsFile.DownloadFile getCachePreviewRequest(PreviewController controller, BoxFile file) {
        throw new UnsupportedOperationException("pending");
    }
}
