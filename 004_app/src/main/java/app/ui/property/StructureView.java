package app.ui.property;

import java.util.List;

import app.CommandDeleteRequest;

import net.dalvavo.dd.di.Diagram;
import app.ui.ContextAdapter;
import app.ui.InteractiveView;
import app.ui.TreeContainer;
import common.PopupMenuProvider;
import jakarta.inject.Inject;
import java.util.Arrays;
import javax.swing.JPopupMenu;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.SelectionProvider;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import net.dalvavo.golf.model.DocumentModel;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.ModelTreeNode;
import net.dalvavo.jomt.jview.StructureTree;
import net.dalvavo.jomt.jview.StructureTreeSync;
import net.dalvavo.jomt.jview.swing.TreeEditorPeer;
import net.dalvavo.jomt.jview.swing.TreeNameEditor;
import net.dalvavo.jomt.jview.ModelView;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The structure tree of the project view: the model of the project as a tree.
 */
@View
@Context(id = "ui.view.project.StructureView")
public class StructureView extends ModelView implements SelectionProvider, net.dalvavo.jomt.jview.StructureTreeView {

    private final StructureTree tree = new StructureTree();

    /**
     * The view the handlers act in: the tree, whose names the rename item edits through its peer
     * and whose nodes the open-diagram items list.
     */
    private final InteractiveView nameEditing = new TreeEditing();

    private class TreeEditing extends InteractiveView implements TreeContainer {
        @Override
        public TreeIterator<?> iterateTree(Object root) {
            return iterate(root);
        }
    }

    /**
     * The tree shows the project's document; the presenter and the view act on the tree through
     * its peer, and the view shows it in a scroll pane.
     */
    @Inject
    public StructureView(ProjectModel project) {
        this(project.root);
    }

    public StructureView(DocumentModel model) {
        super(model);
        TreeEditorPeer treePeer = new TreeEditorPeer(tree);
        getPresenter().attach(treePeer);
        // the presenter sets the tree up as the project tree (the top row's handle among it)
        getPresenter().setTreeWidget(treePeer);
        ComponentHolder2 holder = new ComponentHolder2(new JScrollPane(tree));
        attachHolder(holder);
        setContent(holder);
        attachPeer(treePeer);
        nameEditing.setComponent(new TreeNameEditor(treePeer));
        // The tree's own editor, kept while the tree is not editable, so the project view's mode
        // can listen to the end of an edit.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));
    }

    /**
     * The popup of the tree: the menus of the project view's context, built for the elements
     * selected in the tree.
     */
    @Override
    public PopupMenuProvider getPopupMenuProvider() {
        ContextAdapter menus = ((ProjectView) hostView).getContextProvider();
        return () -> {
            Object[] selected = getSelectedModels();
            // the tree's top row, named after the project's file, stands for the project
            if (selected != null && selected.length == 1 && selected[0] == net.dalvavo.jmodel.ProjectAccess.getRootModel()) {
                selected[0] = net.dalvavo.jmodel.ProjectAccess.getCurrentProject();
            }
            setSelection(new SelectionResult(selected == null ? List.of() : Arrays.asList(selected)));
            // The handlers take the selection, the view they act in and its tree widget from the context.
            menus.getContext().set(SelectionResult.class, getSelection());
            menus.getContext().set(DockableView.class, this);
            menus.getContext().set(net.dalvavo.golf.widget.Widget.class, asWidget());
            menus.getContext().set(InteractiveView.class, nameEditing);
            menus.setSelectionProvider(this);
            return (JPopupMenu) menus.getSelectionSource().getComponent();
        };
    }

    /** The model elements selected in the tree (its nodes hold them in frame models). */
    @Override
    public Object[] getSelectedModels() {
        Object[] selected = super.getSelectedModels();
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] instanceof FrameModel) {
                    selected[i] = ((FrameModel) selected[i]).getElement();
                }
            }
        }
        return selected;
    }

    /** Builds the tree anew from the root of the document, which the tree's model keeps in step. */
    @Override
    public void handleChange(ModelEvent event) {
        StructureTreeSync treeModel = new StructureTreeSync(new ModelTreeNode(new FrameModel(event.getRootElement())));
        treeModel.addTreeModelListener(tree);
        tree.setModel(treeModel);
        // The tree follows the changes of the document it shows (a later project's, after New).
        setModel(event);
        setCurrentView(treeModel);
        super.handleChange(event);
    }

    /**
     * The command that deletes the selected model elements from the model, together with every
     * reference to them, as the structure tree deletes them.
     */
    public static Command createCommand(EditingDomain domain, CommandDeleteRequest request, Diagram diagram,
            List<EObject> elements) {
        return CommandFactory.createDeleteCommand(domain, elements);
    }
}
