package net.dalvavo.jomt.jview;

import javax.swing.JTextField;

/**
 * A text field of a property view that edits a value of the model.
 */
public class ModelTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public ModelTextField(int columns) {
        super(columns);
    }
}
