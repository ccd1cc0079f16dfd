/*
 * Shows the diagrams of the project open now as a tree. The root is named after the transaction,
 * each element that owns diagrams gets one node under it, and each diagram is a leaf under its
 * owner. handleEvent builds a whole new tree on every view event. It then installs that tree as a
 * fresh ProjectTreeModel, both on the tree widget and in the base view. The tree field is the
 * widget in the scroll pane, a listener of each new model, and what the mouse listener works on.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JScrollPane;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jview.swing.ModelTreeMouseListener;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The diagrams of the project in a tree, each under the element that owns it.
 */
@View
@Context(id = "ui.view.project.DiagramTreeView")
public class DiagramTreeView extends ProjectTreeView {

    private final DefaultTreeCellRenderer2 tree = new DefaultTreeCellRenderer2();

    public DiagramTreeView() {
        super(null);
        setTreeMouseListener(new ModelTreeMouseListener(tree));
        setViewComponent(new ViewComponentHolder(new JScrollPane(tree)));
    }

    /** Builds the tree again from the project open now. */
    @Override
    public void handleEvent(ViewEvent evt) {
        ModelTransaction transaction = currentTransaction();
        // With no transaction the root is labelled with an empty string and gets no children.
        DiagramTreeNode root = new DiagramTreeNode(transaction == null ? "" : transaction.getName());
        root.setModelType("project");
        if (transaction != null) {
            // The map gives each owner exactly one node, however many diagrams it holds. Owner
            // nodes are added in the order their first diagram is met: diagrams D1 of P, D2 of Q,
            // D3 of P give P(D1, D3) then Q(D2).
            Map<EObject, DiagramTreeNode> owners = new LinkedHashMap<>();
            for (Diagram diagram : ModelElementHelper.getDiagrams(transaction)) {
                EObject owner = diagram.eContainer();
                DiagramTreeNode parent = root;
                // A diagram with no container is placed directly under the root.
                if (owner != null) {
                    parent = owners.get(owner);
                    if (parent == null) {
                        parent = new DiagramTreeNode(labelOf(owner));
                        owners.put(owner, parent);
                        root.add(parent);
                    }
                }
                // Diagram nodes do not allow children.
                parent.add(new DiagramTreeNode(diagram.getName(), false));
            }
        }
        ProjectTreeModel model = new ProjectTreeModel(root);
        model.addTreeModelListener(tree);
        tree.setModel(model);
        setTreeModel(model);
    }

    private static String labelOf(EObject owner) {
        // Falls back to the metaclass name when the owner is not a named element or its name is
        // null, so an unnamed package shows as "Package".
        if (owner instanceof NamedElement && ((NamedElement) owner).getName() != null) {
            return ((NamedElement) owner).getName();
        }
        return owner.eClass().getName();
    }

    @Override
    public String getViewTitle() {
        return viewLabel("projectview.view.diagram_tree.label");
    }

    @Override
    public String getViewToolTip() {
        return viewLabel("projectview.view.diagram_tree.tooltip");
    }
}
