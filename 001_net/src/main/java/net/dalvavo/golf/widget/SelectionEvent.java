/*
 * Carries a changed selection; a null one is replaced by EmptySelection's instance.
 */
package net.dalvavo.golf.widget;

import java.util.EventObject;

/**
 * Tells that the selection of a view changed.
 */
public class SelectionEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the selection is not serialized and reads back as null after deserialization.
     */
    private final transient SelectionResult selection;

    public SelectionEvent(Object source, SelectionResult selection) {
        super(source);
        this.selection = selection != null ? selection : EmptySelection.getInstance();
    }

    public SelectionResult getSelection() {
        return selection;
    }
}
