package net.dalvavo.jomt.jview;

import app.BaseView;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.mindmap.ui.ViewEvent;
import app.ui.property.ComponentPeer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.ProjectModel;

/**
 * A view of the project window that shows a tree of the project. Subclasses build the tree and
 * hand it over with {@link #setTreeModel}, {@link #setTreeMouseListener} and
 * {@link #setViewComponent}; the titles come from {@link #getViewTitle()} and
 * {@link #getViewToolTip()}. The project view registers it with the project's document, whose
 * changes reach it as view events.
 */
public abstract class ProjectTreeView extends BaseView implements ModelChangeListener {

    private ProjectTreeModel treeModel;

    private ModelTransaction transaction;

    private MouseListener treeMouseListener;

    protected ProjectTreeView(ProjectTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    /**
     * A view event: the tree is reloaded from its model. Subclasses rebuild it when they need to.
     */
    public void handleEvent(ViewEvent evt) {
        if (treeModel != null) {
            treeModel.reload();
        }
    }

    /**
     * A change of the project's document is a view event, handed on on the event thread (a change
     * made by a job is told on the job's thread).
     */
    @Override
    public void onElementChanged(ModelElementEvent event) {
        SwingUtilities.invokeLater(() -> handleEvent(new ViewEvent(event.getSource())));
    }

    public void setTreeModel(ProjectTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    /** The transactions of the project the tree shows. */
    public ModelTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(ModelTransaction transaction) {
        this.transaction = transaction;
    }

    /** The listener is added to the tree of the component set next. */
    public void setTreeMouseListener(MouseListener listener) {
        this.treeMouseListener = listener;
    }

    /**
     * Shows the holder's component as the content of the view, in the place of the one shown
     * before; the tree in it gets the mouse listener set before.
     */
    public void setViewComponent(ComponentWidget holder) {
        Component component = holder.getComponent();
        Component shown = getContent() instanceof ComponentPeer ? ((ComponentPeer) getContent()).getComponent() : null;
        if (shown != null && shown.getParent() instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) shown.getParent();
            tabs.setComponentAt(tabs.indexOfComponent(shown), component);
        }
        JTree tree = findTree(component);
        if (tree != null && treeMouseListener != null) {
            tree.removeMouseListener(treeMouseListener);
            tree.addMouseListener(treeMouseListener);
        }
        setWidget(holder);
        setContent(new ComponentPeer(component));
    }

    /**
     * None: the tree shown is no tree peer of the model (TreeViewPeer, as the project view takes the
     * debug view's widget to be); its holder, a plain component peer, takes the input.
     */
    @Override
    public Widget asWidget() {
        return null;
    }

    private static JTree findTree(Component component) {
        if (component instanceof JTree) {
            return (JTree) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JTree tree = findTree(child);
                if (tree != null) {
                    return tree;
                }
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        return getViewTitle();
    }

    @Override
    public String getTooltip() {
        return getViewToolTip();
    }

    /** The transactions of the project open now, or null when no project is open. */
    protected static ModelTransaction currentTransaction() {
        ProjectModel project = ProjectHolder.INSTANCE.getCurrentProject();
        return project == null ? null : project.transaction;
    }

    /** The text of the view label for the key. */
    protected static String viewLabel(String key) {
        return MessageResources.getInstance().getString(key);
    }

    public abstract String getViewTitle();

    public abstract String getViewToolTip();
}
