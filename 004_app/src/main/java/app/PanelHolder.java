package app;

import javax.swing.JPanel;

import app.ui.property.ComponentHolder2;

/**
 * Holds the panel a view shows.
 */
public class PanelHolder extends ComponentHolder2 {

    private static final long serialVersionUID = 1L;

    public PanelHolder(JPanel panel) {
        super(panel);
    }
}
