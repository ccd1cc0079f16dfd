package app.menu.handlers;

/**
 * Colour themes of the application. The initializer starts with DEFAULT.
 */
public enum Themes {
    DEFAULT
}
