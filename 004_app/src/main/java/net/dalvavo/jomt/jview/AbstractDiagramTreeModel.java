/*
 * Keeps a Swing tree of diagram model elements in step with model change events, and holds a map
 * from each model element to its tree node that subclasses fill and query. Change events may
 * arrive on any thread; they are moved onto the Swing event thread and passed to the subclass's
 * updateNodes, with a rename step first when the event type is 2. Renames also arrive as a
 * "documentName" property change, and both paths end by signalling that the root changed. clear()
 * tears the tree down by emptying the map, detaching every node and dropping the root.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.TreeModelAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ElementChange;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.R;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;

@Deprecated
public abstract class AbstractDiagramTreeModel extends DefaultTreeModel implements
		TreeModelAdapter, PropertyChangeListener, ModelChangeListener {

	private static final long serialVersionUID = -9208613811972222621L;

	/**
	 * Values are looked up both by getNode, which yields null for a missing key or a
	 * non-ModelTreeNode value, and by getNodeForDiagram, which casts directly.
	 */
	protected Map<EObject, Object> nodesByObject = new HashMap<EObject, Object>();

	/**
	 * The root is mapped only when it is a ModelTreeNode whose user object, cast to FrameModel, is
	 * non-null and has a non-null model element.
	 */
	public AbstractDiagramTreeModel(TreeNode root) {
		super(root);
		if (root instanceof ModelTreeNode) {
			ModelTreeNode rootModelNode = (ModelTreeNode) root;
			FrameModel frameModel = (FrameModel) rootModelNode.getUserObject();
			if (frameModel != null) {
				if (frameModel.getModelElement() != null) {
					nodesByObject.put(frameModel.getModelElement(), root);
				}
			}
		}
	}

	public void onModelChanged(ElementFilter element) {
		// do nothing.
	}

	/**
	 * The document's changes reach the tree model as events to handle, on the event thread: a
	 * command job changes the model on a worker thread.
	 */
	@Override
	public void onElementChanged(ModelElementEvent e) {
		// Swing components may only be touched on the event dispatch thread, so calls from
		// elsewhere are queued with invokeLater instead of run in place.
		if (SwingUtilities.isEventDispatchThread()) {
			handleEvent(e);
		} else {
			SwingUtilities.invokeLater(() -> handleEvent(e));
		}
	}

	public void handleEvent(ModelElementEvent e) {
		// The rename is applied before the node update, and updateNodes runs for every event,
		// renamed or not.
		if (e.getEventType() == 2) {
			onDocumentRenamed(e);
		}
		updateNodes(e.getChanges());
	}

	protected abstract void updateNodes(ElementChange[] changes);

	protected ModelTreeNode findNode(EObject element) {
		// A fresh factory is made on each lookup through createLookup, which subclasses can
		// override to supply their own.
		TreeNodeFactory factory = createLookup();
		return factory.findNode(nodesByObject, element);
	}

	protected void registerDiagram(ModelTreeNode node,
			Class<? extends Diagram> diagramClass) {
		TreeNodeFactory factory = createLookup();
		factory.registerDiagram(node, diagramClass);
	}

	protected TreeNodeFactory createLookup() {
		return new TreeNodeFactory();
	}

	protected void onDocumentRenamed(ModelElementEvent e) {
		ElementFilter document = (ElementFilter) e.getSource();
		String name = document.getName();
		renameDocument(name);
	}

	protected void renameDocument(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		stripDiagramExtension(name);
		nodeChanged(root);
	}

	/**
	 * Matching is case-insensitive, and directories are dropped only when an extension matches.
	 * For example, "dir/Sample" plus the primary extension in upper case returns "Sample". A name
	 * with neither extension comes back unchanged, path included.
	 */
	public static String stripDiagramExtension(String name) {
		String lowerName = name.toLowerCase();
		String pattern = "";
		if (lowerName.endsWith(R.PRIMARY_FILE_EXTENSION)) {
			pattern = R.PRIMARY_FILE_EXTENSION;
		} else {
			pattern = R.ALTERNATE_FILE_EXTENSION;
		}
		if (lowerName.endsWith(pattern)) {
			File f = new File(name);
			name = f.getName();
			name = name
					.substring(0, name.toLowerCase().lastIndexOf(pattern));
		}
		return name;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("documentName")) {
			String name = (String) evt.getNewValue();
			renameDocument(name);
		}
	}

	public void clear() {
		// The map is emptied first, then nodes are detached depth-first, then the root's user
		// object and the root field are cleared, after which getRoot returns null.
		nodesByObject.clear();
		removeChildNodes((DefaultMutableTreeNode) getRoot());
		((DefaultMutableTreeNode) getRoot()).setUserObject(null);
		root = null;
	}

	/**
	 * Recursion runs depth-first: each descendant's user object is cleared before its parent's
	 * children are removed, while the given node keeps its own user object.
	 */
	public void removeChildNodes(DefaultMutableTreeNode node) {
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			removeChildNodes(child);
			// clean
			child.setUserObject(null);
		}
		node.removeAllChildren();
	}

	public ModelTreeNode getNode(EObject e) {
		Object o = nodesByObject.get(e);
		if (o instanceof ModelTreeNode) {
			return (ModelTreeNode) o;
		}
		return null;
	}

	public ModelTreeNode getNodeForDiagram(UMLDiagram diagram) {
		return (ModelTreeNode) nodesByObject.get(diagram);
	}

	@Deprecated
	public Object getParent(Object node) {
		// Only TreeNode arguments are resolved; any other object yields null, as in getPath below.
		if (node instanceof TreeNode) {
			return ((TreeNode) node).getParent();
		}
		return null;
	}

	@Override
	@Deprecated
	public Object[] getPath(Object target) {
		if (target instanceof TreeNode) {
			return getPathToRoot((TreeNode) target);
		}
		return null;
	}

}
