package app.ui.property;

import javax.swing.Icon;

/**
 * Gives the icon a table cell or a list entry shows for an element.
 */
public interface IconProvider {

    /** The icon of the element, or null for none. */
    Icon getIcon(Object element);
}
