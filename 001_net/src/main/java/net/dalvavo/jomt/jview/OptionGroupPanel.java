package net.dalvavo.jomt.jview;

import javax.swing.ButtonGroup;

/**
 * The option buttons of one property, of which one is chosen: its position in the group is the
 * value of the property.
 */
public class OptionGroupPanel {

    private final ButtonGroup buttonGroup = new ButtonGroup();

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }
}
