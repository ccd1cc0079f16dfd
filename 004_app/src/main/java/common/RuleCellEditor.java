package common;

/**
 * The editor of the rule of a synchronization: the rule chosen in it.
 */
public interface RuleCellEditor {

    /** The chosen rule; null for none. */
    Object getCellEditorValue();

    void setCellEditorValue(Object value);
}
