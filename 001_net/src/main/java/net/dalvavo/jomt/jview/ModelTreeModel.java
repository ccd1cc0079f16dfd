/*
 * Deprecated tree model that shows a model transaction as one flat level of nodes under the root,
 * each labelled with its element's label. collectElements appends nodes without clearing existing
 * ones. reloadTree first clears the root, then rebuilds from the current project's transaction and
 * reloads the tree from the root.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ProjectHolder;
import app.ui.property.DependencyUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import net.dalvavo.golf.model.ModelChange;
import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.ecore.EObject;

@Deprecated
public class ModelTreeModel extends ProjectTreeModel {

    private static final long serialVersionUID = -4543630341526398207L;

    public ModelTreeModel(TreeNode root) {
        super(root);
    }

    public void collectElements(ModelTransaction modelTransaction) {
        List<EObject> elements = new ArrayList<>();
        Iterator<?> it = modelTransaction.elementIterator();
        
        while (it.hasNext()) {
            elements.add((EObject) it.next());
        }
        // each element a row under the root, named by its item label
        elements.forEach(element -> ((DiagramTreeNode) root).add(new DiagramTreeNode(DependencyUtil2.getLabel(element))));
    }
    
    protected void reloadTree(ModelChange[] nodes) {
        ((DiagramTreeNode)root).removeAllChildren();
        // Rebuilds from the transaction of the project that is current at call time, which may
        // differ from the transaction collected earlier.
        collectElements(ProjectHolder.INSTANCE.getCurrentProject().transaction);
        reload(root);
    }
}
