package app.ui.property;

import javax.swing.JCheckBox;

/**
 * A check box that turns the showing of one part of the diagram's elements on or off.
 */
public class VisibilityCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public VisibilityCheckBox(String text) {
        super(text);
    }
}
