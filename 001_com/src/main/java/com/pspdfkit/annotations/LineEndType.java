package com.pspdfkit.annotations;

/**
 * A line can have ending symbols, e.g. arrows.
 */
public enum LineEndType {
  /** No ending style. */
  NONE,
  /** A square is added to the line ending. */
  SQUARE,
  /** A circle is added to the line ending. */
  CIRCLE,
  /** A diamond is added to the line ending. */
  DIAMOND,
  /** An open arrow is added to the line ending. */
  OPEN_ARROW,
  /** A closed arrow is added to the line ending. */
  CLOSED_ARROW,
  /** A perpendicular line is added at the line ending. */
  BUTT,
  /** An open arrow facing away from the line end is added at the line ending. */
  REVERSE_OPEN_ARROW,
  /** A closed arrow facing away from the line end is added at the line ending. */
  REVERSE_CLOSED_ARROW,
  /** Slash symbol */
  SLASH,
}
