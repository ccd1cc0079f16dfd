package net.dalvavo.jomt.jview;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * A JComponent that allows a ButtonGroup to exist within a Container
 */
public class ButtonGroupPanel extends JComponent {
    private static final long serialVersionUID = 5027999389631963747L;

    /**
     * A ButtonGroup is not a component, so this holder lets it travel with a container tree.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * @return the buttonGroup
     */
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /**
     * @param buttonGroup the buttonGroup to set
     */
    public void setButtonGroup(ButtonGroup buttonGroup) {
        // Buttons already added stay in the old group.
        this.buttonGroup = buttonGroup;
    }

    public void addButton(AbstractButton button) {
        // Buttons in the same group are mutually exclusive.
        buttonGroup.add(button);
    }
}
