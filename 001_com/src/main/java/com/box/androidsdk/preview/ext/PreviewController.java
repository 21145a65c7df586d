/*
 * Gives preview code one access point to the signed-in session, local preview storage, the preview
 * and folder API objects, thumbnail downloads, a browse controller, a task runner and the intent
 * for a media notification. getStorage and getApiPreview come from the media service's audio
 * controller contract, so any implementation also serves that service.
 */
package com.box.androidsdk.preview.ext;

import android.content.Context;
import android.content.Intent;

import com.box.androidsdk.browse.service.BrowseController;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.services.MediaPlayerService;

import java.io.InputStream;

public interface PreviewController  extends MediaPlayerService.AudioPreviewController   {

    public BoxSession getSession();
    @Override
    public PreviewStorage getStorage();
    @Override
    public BoxApiPreview getApiPreview();

    public BoxApiFolder getApiFolder();

    /**
     * Throws BoxException when the thumbnail cannot be fetched.
     */
    public InputStream downloadThumbnail(BoxFile file, int size) throws BoxException;

    public BrowseController getBrowseController();

    public void execute(Runnable runnable);

    public Intent getNotificationContentIntent(Context context, BoxSession session, BoxFile previewFile, BoxFolder folder);
}
