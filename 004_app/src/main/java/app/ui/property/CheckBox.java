package app.ui.property;

import javax.swing.JCheckBox;

/**
 * A check box of the program's dialogs.
 */
public class CheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public CheckBox(String text) {
        super(text);
    }
}
