package net.dalvavo.jomt.jview;

import javax.swing.JComponent;

/**
 * The overview map of a diagram view: a small picture of the whole diagram shown over a corner of
 * the editor, and the button that shows it again once it is hidden. The alignment of the map is
 * also a client property of the map component, named after this class.
 */
public class OverviewMap extends OverlayMapPanel {

    public OverviewMap(DiagramView diagramView) {
        super(diagramView.getDiagramEditor());
        overlayPanel.putClientProperty(OverviewMap.class, getAlignment());
        overlayPanel.addPropertyChangeListener(OverlayMapPanel.class.toString(),
                e -> overlayPanel.putClientProperty(OverviewMap.class, e.getNewValue()));
    }

    /** The map with its resize knob and hide button. */
    public JComponent getMapComponent() {
        return getOverlayPanel();
    }

    /** The button bar shown instead of the map while the map is hidden. */
    public JComponent getControlComponent() {
        return getShowToolBar();
    }
}
