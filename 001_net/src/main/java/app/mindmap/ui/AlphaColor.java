package app.mindmap.ui;

/**
 * A color that has an opacity as well as its red, green and blue parts.
 */
public interface AlphaColor {

    /**
     * The opacity, from 0 (fully transparent) to 255 (opaque).
     */
    int getAlpha();
}
