package net.dalvavo.golf.widget;

import javax.swing.JPanel;

/**
 * The panel a diagram editor draws its diagram on.
 */
public abstract class DiagramPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Drops the marks drawn over the diagram, such as the selection feedback.
     */
    public abstract void clear();

    /**
     * Ends any gesture in progress, such as a drag, so the next input starts afresh.
     */
    public abstract void resetState();

    /**
     * Lays the panel out again and repaints it.
     */
    public void refresh() {
        revalidate();
        repaint();
    }
}
