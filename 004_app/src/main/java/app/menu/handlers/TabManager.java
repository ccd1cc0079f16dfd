package app.menu.handlers;

import app.ViewPeerBase;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.EditorTab;

/**
 * The editor tabs of the main window, in the order its tabbed pane shows them.
 */
public class TabManager {

    private final ViewPeerBase peer;

    public TabManager(ViewPeerBase peer) {
        this.peer = peer;
    }

    public EditorTab getTab(int index) {
        return peer.getView(index);
    }

    /**
     * Selects the tab; with activate false the frame behind the tab is not raised.
     */
    public void selectTab(EditorTab tab, boolean activate) {
        peer.selectView(tab, activate);
    }

    /** The widget of the tabbed pane holding the tabs. */
    public Widget getContainer() {
        return peer.createTabWidget();
    }
}
