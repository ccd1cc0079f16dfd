package app.menu.handlers;

/**
 * The presentation adapter of activity diagrams.
 */
public class ActivityDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
