package app.menu.handlers;

/**
 * The presentation adapter of sequence diagrams.
 */
public class SequenceDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
