package app.ui;

/**
 * The view of a part inside a node; inside a pin or a port it keeps its own colors.
 */
public class PartView extends StyledShape {
}
