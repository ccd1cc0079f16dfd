package app.ui.property;

import javax.swing.Icon;

import app.ColumnProvider;

/**
 * Gives the icon a table cell or a list entry shows for an element; as the provider of a table
 * column, the cells show these icons.
 */
public interface IconProvider extends ColumnProvider {

    /** The icon of the element, or null for none. */
    Icon getIcon(Object element);

    /** An icon provider holds nothing to let go of unless it says otherwise. */
    @Override
    default void dispose() {
    }
}
