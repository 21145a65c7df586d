/*
 * Holds BoxItemFilter implementations that accept an item by the category of its file extension.
 * Each one gets the extension from BoxPreviewUtils and asks MimeTypeHelper whether it falls in
 * that category, except Default, which accepts nothing.
 */
package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxItem;

public class Filters {
    public static class Audio implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return MimeTypeHelper.isAudioExtension(BoxPreviewUtils.getExtension(item));
        }
    }

    public static class Image implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return MimeTypeHelper.isImageExtension(BoxPreviewUtils.getExtension(item));
        }
    }

    /**
     * Reads the extension once and accepts it if it is an image, a video or a web image.
     */
    public static class ImageOrVideo implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isImageExtension(extension)
                    || MimeTypeHelper.isVideoExtension(extension)
                    || MimeTypeHelper.isWebImageExtension(extension);
        }
    }


    public static class Video implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return MimeTypeHelper.isVideoExtension(BoxPreviewUtils.getExtension(item));
        }
    }

    public static class Code implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return MimeTypeHelper.isCodeExtension(BoxPreviewUtils.getExtension(item));
        }
    }

    /**
     * Rejects every item, whatever its extension.
     */
    public static class Default implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return false;
        }
    }

    public static class Dicom implements BoxItemFilter {
        @Override
        public boolean shouldAccept(BoxItem item) {
            return MimeTypeHelper.isDicomExtension(BoxPreviewUtils.getExtension(item));
        }
    }

}
