package app.ui.property;

import javax.swing.JButton;

/**
 * A button of a tool bar: it takes no keyboard focus, so that working with the tool bar leaves
 * the focus in the editor.
 */
public class ToolBarButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ToolBarButton() {
        setFocusable(false);
        setRolloverEnabled(true);
    }
}
