package app.ui;

/**
 * The view of a connector between parts. It keeps its own colors when the colors of its owner
 * change.
 */
public class ConnectorView extends StyledShape {
}
