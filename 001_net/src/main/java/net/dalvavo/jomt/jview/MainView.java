package net.dalvavo.jomt.jview;

/**
 * The main view of the application.
 */
public interface MainView {

    Object getOwner();

    /** The holder of the tabbed pane the editors are shown in. */
    Object getEditorContainer();

    /** The holder of the panel around the editor tabs. */
    Object getFirstPanelContainer();

    /** The holder of the panel with the button listing hidden tabs. */
    Object getSecondPanelContainer();

    /** The split between the project view and the editors. */
    net.dalvavo.golf.widget.SplitPaneWidget getProjectViewSplit();

    /** The split between the editors and the extra view below them. */
    net.dalvavo.golf.widget.SplitPaneWidget getExtraViewSplit();

    /** The main window as a frame window; null before its frame exists. */
    net.dalvavo.golf.widget.WindowWidget getWindowWidget();
}
