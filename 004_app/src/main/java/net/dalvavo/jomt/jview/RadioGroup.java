package net.dalvavo.jomt.jview;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * The radio buttons of one choice in a settings form; at most one of them is selected.
 */
public class RadioGroup {

    private final ButtonGroup group = new ButtonGroup();

    public void add(AbstractButton button) {
        group.add(button);
    }

    public ButtonGroup getGroup() {
        return group;
    }
}
