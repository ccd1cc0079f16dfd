package app.ui.property;

/**
 * What the cells of a column of a property table show. ELEMENT: a model element, by its label
 * and icon.
 */
public enum TableColumnTypes {
    ELEMENT
}
