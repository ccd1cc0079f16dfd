package net.dalvavo.jomt.jview;

/**
 * The view that shows the diagram editors: the main view. Its action registry holds the actions
 * of the menus and tool bars.
 */
public interface JMTDiagramView {

    ActionStateBinder getActionRegistry();
}
