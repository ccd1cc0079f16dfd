package app.menu.handlers;

/**
 * The presentation adapter of communication diagrams.
 */
public class CommunicationDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
