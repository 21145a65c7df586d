package com.box.androidsdk.preview.messages;

import android.content.Intent;

/**
 * Data class that sends/receives messages to fragments/services/etc.
 */
public class BoxPreviewMessage extends Intent {

    /**
     * Action intent for sending a failed preview load event.
     */
    public static final String ACTION_PREVIEW_NOT_AVAILABLE = "com.box.androidsdk.preview.PREVIEW_NOT_AVAILABLE";

    /**
     * Action intent for sending a complete file preview fetch event.
     */
    public static final String ACTION_FETCHED_FILE_PREVIEW = "com.box.androidsdk.preview.FETCHED_FILE_PREVIEW";

    /**
     * Action intent for sending a complete file thumbnail fetch event.
     */
    public static final String ACTION_FETCHED_FILE_THUMBNAIL = "com.box.androidsdk.preview.FETCHED_FILE_THUMBNAIL";

    /**
     * Action intent for sending a complete file GIF fetch event.
     */
    public static final String ACTION_FETCHED_FILE_GIF = "com.box.androidsdk.preview.FETCHED_FILE_GIF";

    /**
     * Action intent for sending a file info fetch event.
     */
    public static final String ACTION_FETCHED_FILE_INFO = "com.box.androidsdk.preview.FETCHED_FILE_INFO";


    /**
     * The id is a plain field rather than an intent extra, and it is kept alongside the action.
     */
    protected String mId;

    /**
     * Constructor.
     */
    public BoxPreviewMessage() { }

    /**
     * Constructor
     */
    public BoxPreviewMessage(final String id, final String action) {
        // The id is stored as given and may be null.
        mId = id;
        setAction(action);
    }

    /**
     * @return the ID for the associated request of this message.
     */
    public String getId() {
        // Returns null for a message built with the no-argument constructor.
        return mId;
    }
}
