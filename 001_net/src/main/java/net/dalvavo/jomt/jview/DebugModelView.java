/*
 * Debug view that shows the elements of the current project's model transaction as a flat tree,
 * and only while the application runs in debug mode. Each non-null view event that reaches
 * handleEvent picks a project, from a project change event or else the current project. If that
 * project has a transaction, the view rebuilds the whole tree, mouse listener and scroll pane
 * around it.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewComponentHolder;
import app.mindmap.ui.ViewEvent;

import javax.swing.JScrollPane;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.swing.ModelTreeMouseListener;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;

@View
@Context(id="ui.view.project.DebugModelView") 
public class DebugModelView extends ProjectTreeView {

	public DebugModelView() {
		// No argument is passed to the ProjectTreeView constructor; the tree is built later, on
		// the first non-null event.
		super(null);
	}
	
    @Evaluate
    public boolean isVisible() {
        // The @Evaluate result ties visibility to the static debug flag, which is read each time
        // the method is evaluated.
        return AppContext.debugMode;
    }

    
    @Override
    public void handleEvent(ViewEvent evt) {
    	super.handleEvent(evt);
		// A null event still reaches the base class but never rebuilds the tree.
		if (evt != null) {
			loadSelectedModel(evt);
		}
    }    
    
    private void loadSelectedModel(ViewEvent evt) {
        
        ProjectModel model = null;
        // The cast to Object lets the instanceof test compile whatever the declared relation
        // between ViewEvent and ProjectChangeEvent.
        if ((Object) evt instanceof ProjectChangeEvent) {
            model = ((ProjectChangeEvent) (Object) evt).getProject();
        } else {
            model = ProjectHolder.INSTANCE.getCurrentProject();
        }
        
        ModelTransaction modelTransaction = null;
        if (model != null) {
        	modelTransaction = model.transaction;
        }
        
        // A project without a transaction leaves the current tree and transaction untouched.
        if (modelTransaction != null) {
            setTransaction(modelTransaction);
            buildTreeView(modelTransaction);
        }
    }
    
    private void buildTreeView(final ModelTransaction modelTransaction) {
    	// The renderer object also serves as the displayed tree component: it gets the model,
    	// autoscrolls and becomes the scroll pane's view.
    	DefaultTreeCellRenderer2 treeCellRenderer = new DefaultTreeCellRenderer2();
		ModelTreeMouseListener mouseListener = new ModelTreeMouseListener(treeCellRenderer);

		DiagramTreeNode rootNode = new DiagramTreeNode();
		rootNode.setModelType("package");
		
		// The project name is set through a static method of ProjectTreeModel, so it is not tied
		// to the treeModel instance built below.
		ProjectTreeModel.setProjectName(modelTransaction.getName());

		ModelTreeModel treeModel = new ModelTreeModel(rootNode);
		treeModel.collectElements(modelTransaction);
		// Registering the renderer as a listener lets it follow later changes to the model.
		treeModel.addTreeModelListener(treeCellRenderer);
		treeCellRenderer.setModel(treeModel);
		treeCellRenderer.setAutoscrolls(true);

		setTreeMouseListener(mouseListener);

		setTreeModel(treeModel);

		JScrollPane pane = new JScrollPane(treeCellRenderer);
		// Every rebuild creates fresh components and replaces the previous view component.
		setViewComponent(new ViewComponentHolder(pane));
    }
    
    @Override
    public String getViewTitle() {
        return translate("projectview.view.debug.label");
    }

    @Override
    public String getViewToolTip() {
        return translate("projectview.view.debug.tooltip");
    }
    
    private String translate(String key) {
        return MessageResources.getInstance().getString(key);
    }
}
