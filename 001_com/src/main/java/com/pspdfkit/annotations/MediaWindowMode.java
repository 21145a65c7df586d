package com.pspdfkit.annotations;

/**
 * Defines the window in which media should be rendered.
 */
public enum MediaWindowMode {

  /** Render the media in a separate window that floats within the viewing application's window. */
  FLOATING,

  /** Render the media using the entire screen. */
  FULLSCREEN,

  /** Do not render the media. */
  HIDDEN,

  /** Render the media using the dimensions and position described by the rectangle specified by the current annotation. */
  USE_ANNOTATION_RECTANGLE
}
