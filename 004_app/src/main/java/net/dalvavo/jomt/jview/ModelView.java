/*
 * Connects a document model to a project tree. An adapter given to setCurrentView is registered
 * with the document and subscribed to its "documentName" property when it is an
 * AbstractDiagramTreeModel, and later model events are passed to it. Widget setup, selection,
 * refresh and removal go to the presenter, which is the inherited view field cast to
 * TreeUIViewPeer. iterate walks the adapter's nodes from a selected element down and yields the
 * elements those nodes show.
 */
package net.dalvavo.jomt.jview;

import app.AbstractViewPeer;
import app.ui.property.AppContext;
import app.ui.property.TreeModelAdapter;
import app.ui.ViewContext;

import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import net.dalvavo.golf.model.DocumentModel;
import net.dalvavo.golf.widget.TreeWidget;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectAccess;

import org.eclipse.emf.common.util.AbstractTreeIterator;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

public class ModelView extends AbstractViewPeer {

    private TreeModelAdapter currentView;
    private DocumentModel model;

    public ModelView(DocumentModel model) {
        super();
        this.model = model;
    }

    @Override
    public void setWidget(ViewWidget widget) {
        super.setWidget(widget);
        // The base class stores the widget first; the cast then requires a TreeWidget and throws
        // ClassCastException for any other ViewWidget.
        delegateWidget((TreeWidget) widget);
    }

    private void delegateWidget(TreeWidget treeWidget) {
        getPresenter().setTreeWidget(treeWidget);
    }

    public void setCurrentView(TreeModelAdapter newView) {
        this.currentView = newView;

        // Other adapter types, and null, are stored but neither registered with the document nor
        // subscribed to its name changes.
        if (this.currentView instanceof AbstractDiagramTreeModel) {
            AbstractDiagramTreeModel treeModel = (AbstractDiagramTreeModel) this.currentView;
            this.model.addTreeModel(treeModel);
            this.model.addPropertyChangeListener("documentName", treeModel);
        }
    }

    public void updateDocument(ModelEvent event) {
        if (currentView instanceof AbstractDiagramTreeModel) {
        	AbstractDiagramTreeModel treeModel = (AbstractDiagramTreeModel) currentView;
        	treeModel.onModelChanged(event);
        }
    }

    /** Hands the model event to the current tree model, as updateDocument does. */
    public void handleChange(ModelEvent event) {
        updateDocument(event);
    }

    @Deprecated
    public Object[] getSelectedModels() {
        return getPresenter().getSelectedModels();
    }
    
    public TreeUIViewPeer getPresenter() {
        // Throws ClassCastException when the inherited view is not a TreeUIViewPeer.
        return (TreeUIViewPeer) view;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // The base handler runs first, so the focused flag set just after it is the value that
        // remains.
        super.focusLost(e);
        // フォーカスを失ってもフォーカス状態を保持する
        this.setFocused(true);
    }

    @Override
    public void remove() {
        // The presenter is removed before the base removal and the model is cleared last, so
        // getModel returns null afterwards until setModel is called.
        getPresenter().remove();
        super.remove();
        model = null;
    }

    public DocumentModel getModel() {
        return model;
    }

    public void setModel(DocumentModel model) {
        this.model = model;
    }

    public TreeModelAdapter getCurrentView() {
        return currentView;
    }

    protected ViewContext createContext() {
        UiFactory factory = AppContext.diagramPanel;
        return factory.createPresenter();
    }

    public void refresh() {
        getPresenter().refresh();
    }

    public void addTreeSelectionListener2(TreeSelectionListener listener) {
        // The root widget's component must be a JTree; the listener is added to that tree's
        // selection model.
        JTree tree = (JTree) (this.getRootWidget().getComponent());
        tree.getSelectionModel().addTreeSelectionListener(listener);
    }

    /**
     * The node shown for the selected element (for the project, the tree's top node) and every
     * node below it, as the elements they show; the selected element's first.
     */
    public TreeIterator<?> iterate(Object selected) {
        TreeNode node = selected instanceof EObject && currentView instanceof AbstractDiagramTreeModel
                ? ((AbstractDiagramTreeModel) currentView).getNode((EObject) selected) : null;
        // Fallback for the current project, matched by identity: the adapter's root node stands
        // for it.
        if (node == null && selected != null && selected == ProjectAccess.getCurrentProject() && currentView != null) {
            node = (TreeNode) currentView.getRoot();
        }
        // With no node the root is excluded and getChildren(null) yields nothing, so the iterator
        // is empty; otherwise the node comes first, then its descendants depth first.
        return new AbstractTreeIterator<Object>(node, node != null) {
            private static final long serialVersionUID = 1L;

            @Override
            protected Iterator<?> getChildren(Object parent) {
                return parent instanceof TreeNode ? Collections.list(((TreeNode) parent).children()).iterator()
                        : Collections.emptyIterator();
            }

            @Override
            public Object next() {
                // Every visited node must be a DefaultMutableTreeNode; a FrameModel user object is
                // replaced by its element, and other user objects are returned unchanged.
                Object shown = ((DefaultMutableTreeNode) super.next()).getUserObject();
                return shown instanceof FrameModel ? ((FrameModel) shown).getElement() : shown;
            }
        };
    }

}
