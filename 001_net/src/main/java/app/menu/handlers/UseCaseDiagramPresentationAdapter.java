package app.menu.handlers;

/**
 * The presentation adapter of use case diagrams.
 */
public class UseCaseDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
