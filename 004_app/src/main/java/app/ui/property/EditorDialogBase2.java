package app.ui.property;

import java.awt.Frame;

import org.eclipse.emf.edit.domain.EditingDomain;

import app.ui.PropertyDialog;

/**
 * A dialog that edits one property of an object, whose editor picks a model element from a list
 * (the selector).
 */
public class EditorDialogBase2 extends PropertyDialog {

    private static final long serialVersionUID = 1L;

    /** The editor of the dialog when it offers a list of elements, else null. */
    protected final ElementList selector;

    public EditorDialogBase2(Frame parent, EditingDomain editingDomain, Object object, Object feature) {
        super(parent, editingDomain, object, feature);
        this.selector = cellEditor instanceof ElementList ? (ElementList) cellEditor : null;
    }

    /** How the dialog was closed: 0 (OK) when the value was confirmed. */
    public int getReturnStatus() {
        return getResult();
    }
}
