package app.ui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * A tool bar docked at an editor whose buttons follow the state of their actions.
 */
public class DockToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /**
     * Brings each button's enabled state in line with its action and shows the result.
     */
    public void update() {
        for (Component c : getComponents()) {
            if (c instanceof AbstractButton) {
                Action action = ((AbstractButton) c).getAction();
                if (action != null) {
                    c.setEnabled(action.isEnabled());
                }
            }
        }
        revalidate();
        repaint();
    }
}
