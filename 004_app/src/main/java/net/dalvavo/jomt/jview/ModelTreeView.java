/*
 * A view that shows a model tree for an ElementFilter. Its tree widget comes from the view context
 * created through AppContext.diagramPanel, and any widget or editor peer given to the view is also
 * registered with that tree. Selection queries, refreshes and selection listeners are passed
 * through to the tree or its JTree component. Removal tears down the tree first, then the base
 * view, and finally drops the model.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.BaseView;
import app.ui.property.ComponentPeer;
import app.ui.property.ViewPeer;
import common.TreeHandler;
import app.ui.ViewContext;

import java.awt.event.FocusEvent;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.swing.ContentPanel;
import net.dalvavo.golf.widget.ListWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jmodel.ModelEvent;

import org.eclipse.emf.common.util.TreeIterator;

public class ModelTreeView extends BaseView {

    private TreeHandler handler;
    protected ElementFilter model;

    public ModelTreeView(ElementFilter model) {
        this.model = model;
        // the view's tree is the peer its context made
        viewWidget = (ModelTree) peer;
    }

    @Override
    public void setWidget(Widget w) {
        // Each widget set on the view is also added to the tree, so w must be a ListWidget;
        // otherwise the cast fails after the base class has already taken the widget.
        super.setWidget(w);
        addWidget((ListWidget) w);
    }

    private void addWidget(ListWidget w) {
        getTree().addWidget(w);
    }

    /** The peer that edits the view's items, once attached. */
    private ViewPeer editor;

    /** Makes the peer the editor of the view's items and the view's Swing side. */
    public void attachEditor(ViewPeer peer) {
        this.editor = peer;
        attachPeer(peer);
        addWidget((ListWidget) peer);
    }

    public ViewPeer getEditor() {
        return editor;
    }

    /** Shows the panel as the content of the view. */
    public void setContentPanel(ContentPanel panel) {
        setContent(new ComponentPeer(panel));
    }

    public void setHandler(TreeHandler handler) {
        this.handler = handler;
    }

    public void onChange() {
    }

    /**
     * Every model event is passed to onChange, which does nothing here, so subclasses react to
     * events by overriding onChange.
     */
    public void handleChange(ModelEvent me) {
        onChange();
    }

    public Object[] getSelectedModels() {
        return getTree().getSelectedModels();
    }

    public ModelTree getTree() {
        return (ModelTree) viewWidget;
    }

    @Override
    public void focusLost(FocusEvent e) {
        super.focusLost(e);
        updateFocus(true);
    }

    @Override
    public void remove() {
        // After this call model is null, so getModel returns null.
        getTree().remove();
        super.remove();
        model = null;
    }

    public ElementFilter getModel() {
        return model;
    }

    public void setModel(ElementFilter model) {
        this.model = model;
    }

    public TreeHandler getHandler() {
        return handler;
    }

    protected ViewContext getContext() {
        return AppContext.diagramPanel.createModelTree();
    }

    @Override
    protected ViewContext createViewContext() {
        // Delegates to getContext, so overriding getContext changes the context the view is built
        // with.
        return getContext();
    }

    public void refreshTree() {
        getTree().refreshTree();
    }

    public void addSelectionListener(TreeSelectionListener listener) {
        ((JTree) getSwingComponent()).getSelectionModel()
                .addTreeSelectionListener(listener);
    }

    public TreeIterator<?> createTreeIterator(Object object) {
        throw new UnsupportedOperationException("未実装");
    }

}
