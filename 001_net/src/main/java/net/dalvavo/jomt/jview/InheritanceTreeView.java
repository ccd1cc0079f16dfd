/*
 * Rebuilds, on every view event, a tree of the current project's classifiers ordered by
 * generalization. handleEvent collects every classifier in the project's resource set, roots the
 * tree at those with no general, and hands each to buildNode, which recursively adds the
 * classifiers that name it as a general. The new model then replaces the one held by both the tree
 * and the base view.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.swing.ModelTreeMouseListener;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.uml2.uml.Classifier;

/**
 * The classifiers of the project in a tree of their generalizations: the classifiers with no
 * general one at the top, each specific classifier under its general ones.
 */
@View
@Context(id = "ui.view.project.InheritanceTreeView")
public class InheritanceTreeView extends ProjectTreeView {

    private final DefaultTreeCellRenderer2 tree = new DefaultTreeCellRenderer2();

    public InheritanceTreeView() {
        super(null);
        setTreeMouseListener(new ModelTreeMouseListener(tree));
        setViewComponent(new ViewComponentHolder(new JScrollPane(tree)));
    }

    /** Builds the tree again from the project open now. */
    @Override
    public void handleEvent(ViewEvent evt) {
        ModelTransaction transaction = currentTransaction();
        // With no project open, the root has an empty name and no children, so the old tree is
        // still replaced.
        DiagramTreeNode root = new DiagramTreeNode(transaction == null ? "" : transaction.getName());
        root.setModelType("project");
        if (transaction != null) {
            List<Classifier> classifiers = new ArrayList<>();
            for (Iterator<Notifier> it = transaction.getDomain().getResourceSet().getAllContents(); it.hasNext();) {
                Notifier next = it.next();
                if (next instanceof Classifier) {
                    classifiers.add((Classifier) next);
                }
            }
            for (Classifier classifier : classifiers) {
                // Only classifiers reachable from one with no general appear, so a group whose
                // generals form a closed loop is left out.
                if (classifier.getGenerals().isEmpty()) {
                    // Each root starts with an empty path, so branches share no ancestors.
                    root.add(buildNode(classifier, classifiers, new ArrayList<>()));
                }
            }
        }
        ProjectTreeModel model = new ProjectTreeModel(root);
        // The tree listens to its own model for change events.
        model.addTreeModelListener(tree);
        tree.setModel(model);
        setTreeModel(model);
    }

    /** The node of the classifier with its specific classifiers below; a cycle is cut. */
    private static DiagramTreeNode buildNode(Classifier general, List<Classifier> all, List<Classifier> path) {
        DiagramTreeNode node = new DiagramTreeNode(general.getName());
        node.setModelType(general.eClass().getName());
        path.add(general);
        for (Classifier candidate : all) {
            // The path holds the ancestors on the current branch only. For example, under root C
            // with A specializing C and B specializing A, if A also specializes B, then A is
            // skipped below B.
            if (!path.contains(candidate) && candidate.getGenerals().contains(general)) {
                node.add(buildNode(candidate, all, path));
            }
        }
        // Popping the path lets siblings reuse it, so a classifier with two generals appears under
        // each of them.
        path.remove(path.size() - 1);
        return node;
    }

    @Override
    public String getViewTitle() {
        return viewLabel("projectview.view.inheritance.label");
    }

    @Override
    public String getViewToolTip() {
        return viewLabel("projectview.view.inheritance.tooltip");
    }
}
