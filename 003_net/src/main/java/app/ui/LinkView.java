package app.ui;

/**
 * The view of a link between nodes. It keeps its own colors when the colors of its owner change.
 */
public class LinkView extends StyledShape {
}
