package com.pspdfkit.framework.jni;

/**
 * Flags for modifying how alerts are shown to the user.
 */
public enum NativeAlertOptions
{

    /**
     * Only alert the user if the app was built in debug mode or the debug argument was placed.
     * <p/>
     * If not set( as default ) an alert will be shown directly to the user.
     */
    ONLY_ON_DEVELOPMENT,

    /**
     * Prevents that the UI for closing the message is shown to the user, so the message is not
     * dismissable by the user.
     * <p/>
     * If not set( as default ) an alert will be shown with UI for closing it.
     */
    NOT_DISMISSABLE,

    /**
     * Do not set any options for this alert.
     */
    NO_FLAGS
}
