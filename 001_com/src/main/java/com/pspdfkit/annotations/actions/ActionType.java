package com.pspdfkit.annotations.actions;

/**
 * Describes type of {@link Action}.
 *
 */
public enum ActionType {
    /**
     * Values are listed in a fixed order; keep it stable if any code relies on their ordinal
     * position.
     */
    GOTO, //!< Action that changes view to a certain destination in this or another document.
    GOTO_REMOTE, //!< Action that changes view to a certain destination in an external document.
    GOTO_EMBEDDED, //!< Action that changes view to a certain destination in an embedded PDF.
    LAUNCH, //!< Action that launches an external application.
    URI, //!< Action that resolves a URI.
    HIDE, //!< Action that hides annotations.
    NAMED, //!< Action corresponding to an action defined by the viewer application.
    SUBMIT_FORM, //!< Action that sends data to a URI.
    RESET_FORM, //!< Action that resets form fields to specified default values.
    RENDITION, //!< Action that controls the playing of multimedia content.
    RICH_MEDIA_EXECUTE, //!< Action that executes multimedia content.
    IMPORT_DATA, //!< Action that imports field values from a FDF file.
    JAVASCRIPT, //!< JavaScript Action.
}
