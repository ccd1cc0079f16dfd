package app.ui.property;

import java.awt.Color;

/**
 * Gives the colours a table cell or a list entry shows an element in.
 */
public interface ColorProvider {

    /** The colour of the text, or null for the default. */
    Color getForeground(Object element);

    /** The colour of the background, or null for the default. */
    Color getBackground(Object element);
}
