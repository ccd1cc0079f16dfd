package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.EditDialog;
import net.dalvavo.jomt.jview.EditDialogModel;

/**
 * Swing side of an item edit dialog, over the model it edits.
 */
public class EditDialogAdapter implements EditDialog {

    private final EditDialogModel model;

    public EditDialogAdapter(EditDialogModel model) {
        this.model = model;
    }

    public EditDialogModel getModel() {
        return model;
    }
}
