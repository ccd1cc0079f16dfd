package net.dalvavo.golf.widget;

/**
 * Gives the text of a table cell from the element of its row; subclasses add icons and colours.
 */
public abstract class TableCellLabelProvider {
    public String getText(Object element) {
        return element == null ? "" : element.toString();
    }
}
