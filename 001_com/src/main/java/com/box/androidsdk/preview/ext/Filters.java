/*
 * Filters Box items by file type. Each nested filter reads the item's extension with
 * BoxPreviewUtils and asks MimeTypeHelper whether it belongs to a category. Default is the
 * exception: it rejects every item.
 */
package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxItem;

public class Filters {

    public static class Default implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            // Accepts nothing, so using this filter hides every item.
            return false;
        }
    }

    public static class Video implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            // Each filter decides from the extension alone, not from the item's content or other
            // metadata.
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isVideoExtension(extension);
        }
    }

    public static class Image implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isImageExtension(extension);
        }
    }

    public static class Audio implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isAudioExtension(extension);
        }
    }

    public static class Code implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isCodeExtension(extension);
        }
    }

    public static class ImageOrVideo implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            // Accepts an item if any of the image, video or web image checks passes, so an
            // extension in just one of those groups still qualifies.
            return MimeTypeHelper.isImageExtension(extension) || MimeTypeHelper.isVideoExtension(extension) || MimeTypeHelper.isWebImageExtension(extension);
        }
    }

    public static class Dicom implements BoxItemFilter {

        @Override
        public boolean shouldAccept(BoxItem item) {
            String extension = BoxPreviewUtils.getExtension(item);
            return MimeTypeHelper.isDicomExtension(extension);
        }
    }
}
