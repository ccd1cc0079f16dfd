package net.dalvavo.jomt.jview;

/**
 * Hands out what shows the current diagram: its painter, its layout and its tools.
 */
public interface DiagramViewProvider {

    DiagramPainter getDiagramPainter();

    DiagramLayout getDiagramLayout();

    DiagramTools getDiagramTools();
}
