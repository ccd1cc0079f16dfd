/*
 * Abstract factory for the application's UI peers: getInstance fills the shared static instance
 * from ViewPeerFactory on first use, and each concrete factory supplies one create method per peer
 * type. loadImage is shared by all factories.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.swing.ViewPeerFactory;

public abstract class UiFactory {

    /**
     * Protected so a subclass can install itself; stays null until the first getInstance call or
     * such an assignment.
     */
    protected static UiFactory instance = null;

    public static UiFactory getInstance() {
        if (UiFactory.instance == null) {
            UiFactory.instance = ViewPeerFactory.getInstance();
        }
        return UiFactory.instance;
    }

    /** The image of the file at the path; null when the file cannot be read as an image. */
    public net.dalvavo.golf.widget.LoadedImage loadImage(String path) {
        net.dalvavo.golf.widget.LoadedImage image = new net.dalvavo.golf.widget.LoadedImage(path);
        // Any tracker status other than COMPLETE, such as ERRORED or ABORTED, gives null.
        return image.getImageLoadStatus() == java.awt.MediaTracker.COMPLETE ? image : null;
    }

    public abstract SelectionProvider createSelectionProvider();

    public abstract DiagramViewPeer createDiagramViewPeer();

    public abstract DiagramEditorPeer createDiagramEditorPeer();

    public abstract ManagementViewPeer createManagementViewPeer();

    public abstract MapViewPeer createMapViewPeer();

    public abstract FormViewPeer createFormViewPeer();

    public abstract ProjectViewControl createProjectViewControl();

    public abstract ModelPaneController createModelPaneController();

    public abstract PlainTextView createPlainTextView();

    public abstract MenuViewPeer createMenuViewPeer();

    public abstract WidgetPeer createWidgetPeer();

    public abstract TableViewPeer createTableViewPeer();

    public abstract WindowPeer createWindowPeer();

    public abstract ButtonDialogView createButtonDialogView();

    public abstract StatePeer createStatePeer();

    /**
     * Returns the tree presenter that ModelView obtains as its context.
     */
    public abstract TreeUIViewPeer createPresenter();

    public abstract ModelTree createModelTree();

    public abstract UndoViewPeer createUndoViewPeer();

    public abstract TabbedViewPeer createTabbedViewPeer();

}
