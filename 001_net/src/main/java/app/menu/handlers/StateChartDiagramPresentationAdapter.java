package app.menu.handlers;

/**
 * The presentation adapter of state machine diagrams.
 */
public class StateChartDiagramPresentationAdapter extends DiagramPresentationAdapter {
}
