// Stand-in for the cloud content library: what a download answer said about the bytes it carries.
package com.box.androidsdk.content.models;

public class BoxDownload extends BoxObject {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_CONTENT_LENGTH = "content_length";
    public static final String FIELD_CONTENT_TYPE = "content_type";
    public static final String FIELD_START_RANGE = "start_range";
    public static final String FIELD_END_RANGE = "end_range";
    public static final String FIELD_TOTAL_RANGE = "total_range";

    public BoxDownload() {
        super();
    }

    /**
     * @param contentLength number of bytes in this answer
     * @param contentType   media type of the bytes
     * @param startRange    offset of the first byte within the whole representation
     * @param endRange      offset of the last byte (inclusive)
     * @param totalRange    size of the whole representation
     */
    public BoxDownload(long contentLength, String contentType, long startRange, long endRange, long totalRange) {
        super();
        set(FIELD_CONTENT_LENGTH, contentLength);
        set(FIELD_CONTENT_TYPE, contentType);
        set(FIELD_START_RANGE, startRange);
        set(FIELD_END_RANGE, endRange);
        set(FIELD_TOTAL_RANGE, totalRange);
    }

    public Long getContentLength() {
        return getPropertyAsLong(FIELD_CONTENT_LENGTH);
    }

    public String getContentType() {
        return getPropertyAsString(FIELD_CONTENT_TYPE);
    }

    public Long getStartRange() {
        return getPropertyAsLong(FIELD_START_RANGE);
    }

    public Long getEndRange() {
        return getPropertyAsLong(FIELD_END_RANGE);
    }

    public Long getTotalRange() {
        return getPropertyAsLong(FIELD_TOTAL_RANGE);
    }
}
