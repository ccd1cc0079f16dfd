package net.dalvavo.golf.widget;

/**
 * A color as the widget factories hand it out, by its red, green and blue parts (0 to 255).
 */
public interface ColorWidget {
    public int getRed();

    public int getGreen();

    public int getBlue();
}
