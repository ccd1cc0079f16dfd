package app.menu.handlers;

/**
 * The presentation adapter of class diagrams.
 */
public class ClassDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
