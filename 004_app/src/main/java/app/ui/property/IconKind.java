package app.ui.property;

/**
 * Which picture and text of an element are asked for. DEFAULT: those the element shows in the
 * trees of the program.
 */
public enum IconKind {
    DEFAULT
}
