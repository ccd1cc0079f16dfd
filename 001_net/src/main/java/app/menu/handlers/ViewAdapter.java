/*
 * Implements EditorViewProvider by forwarding each call to the shared editing context
 * AppContext.EDITING, so the adapter keeps no state of its own.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.SelectionWidget;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ManagementViewPeer;
import net.dalvavo.jomt.jview.EditorViewProvider;
import net.dalvavo.jomt.jview.swing.SwingManagementViewPeer;

public class ViewAdapter implements EditorViewProvider {

    public EditorTab getWorkspace() {
        return AppContext.EDITING.getWorkspace();
    }

    @Override
    public DiagramView getEditor() {
        return AppContext.EDITING.getEditor();
    }

    public JFrame getMainFrame() {
        ManagementViewPeer vps = AppContext.EDITING.getViewManager().getViewPeer();
        // A frame is returned only when the view manager uses the Swing peer. Any other peer gives
        // null, so callers must handle null.
        if (vps instanceof SwingManagementViewPeer) {
            return (JFrame) ((SwingManagementViewPeer) vps).createFrameWidget().getComponent();
        }
        return null;
    }

    public void setCurrentView(EditorTab view) {
        AppContext.EDITING.setCurrentView(view);
    }

    /**
     * The selection is the desktop widget from the view manager and not a list of selected items.
     */
    public SelectionWidget getSelection() {
        return AppContext.EDITING.getViewManager().createDesktopWidget();
    }

}
