package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxItem;

/**
 * Implement this class to filter the potentially downloadable BoxItems in a stream.
 */
public interface BoxItemFilter {

    /**
     * Return true if the BoxItem can be downloaded.
     * @param item item to check
     * @return true if can be downloaded
     */
    public boolean shouldAccept(BoxItem item);
}
