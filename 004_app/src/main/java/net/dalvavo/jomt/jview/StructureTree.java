/*
 * A JTree that reacts to tree-model events by expanding, collapsing, selecting and, when asked,
 * editing newly inserted nodes, and that labels FrameModel nodes by a label mode. The constructor
 * picks that mode from two settings. treeNodesInserted picks its action by the expansion mode, and
 * selectInsertedPath records the inserted path, which a later treeNodesChanged uses once to start
 * editing. updateUI moves earlier listeners back behind the new delegate's, and remove drops the
 * model, the selection model, the editor, the renderer and the listener list.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;

import net.dalvavo.jmodel.FrameModel;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import net.dalvavo.jomt.jview.swing.SwingJomtTreeUIViewPeer;

import org.eclipse.emf.ecore.EObject;

public class StructureTree extends JTree implements TreeModelListener {

	private static final long serialVersionUID = -4113019736737374659L;

	/**
	 * Read by treeNodesInserted; any value not listed here is handled like EXPANSION_AUTO.
	 */
	public static final int EXPANSION_AUTO = 0;
	public static final int EXPANSION_TO_LEVEL = 1;
	public static final int EXPANSION_COLLAPSE = 2;
	public static final int EXPANSION_KEEP = 3;

	/**
	 * Set by selectInsertedPath and cleared after editing in treeNodesChanged, or by the automatic
	 * mode when the parent is collapsed.
	 */
	private TreePath lastInsertedPath;

	/**
	 * Read by getNodeLabel; any other value makes it return null.
	 */
	public static final int LABEL_PLAIN = 0;
	public static final int LABEL_NAME_AND_ID = 1;
	public static final int LABEL_NAME = 2;

	private int labelMode = LABEL_PLAIN;
	private boolean editOnInsert = false;

	public void setEditOnInsert(boolean b) {
		editOnInsert = b;
	}

	private int expandMode = EXPANSION_AUTO;
	private int expandLevel = 0;

	public void setExpandMode(int mode) {
		expandMode = mode;
	}

	public int getExpandMode() {
		return expandMode;
	}

	public void setExpandLevel(int level) {
		expandLevel = level;
		// Setting a level also switches the mode, so the level takes effect without a separate
		// setExpandMode call.
		expandMode = EXPANSION_TO_LEVEL;
	}

	public int getExpandLevel() {
		return expandLevel;
	}

	public StructureTree() {
		boolean showName = AppSettings.settings.getBoolean("view.tree.show_name");
		boolean showId = AppSettings.settings.getBoolean("view.tree.show_id");

		// Both settings on give LABEL_NAME_AND_ID, and the id setting alone gives LABEL_NAME; the
		// name setting alone, or neither, gives LABEL_PLAIN.
		if (showName && showId) {
			setLabelMode(LABEL_NAME_AND_ID);
		} else if (showId) {
			setLabelMode(LABEL_NAME);
		} else {
			setLabelMode(LABEL_PLAIN);
		}
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {

		if (AppContext.projectControl.isFocusRequested()) {
			this.requestFocus();
		}
		// Editing starts once at the path recorded by the last insert, so it depends on
		// selectInsertedPath having set lastInsertedPath.
		if (editOnInsert && lastInsertedPath != null) {
			// Clearing lastInsertedPath afterwards makes this edit happen only once per insert,
			// whatever later change events arrive.
			clearSelection();
			setSelectionPath(lastInsertedPath);
			setEditable(true);
			startEditingAtPath(lastInsertedPath);
			lastInsertedPath = null;
		}

	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {

		TreePath pathToExpand = e.getTreePath();

		// Only the keep and auto modes record the inserted path; collapse and to-level leave
		// lastInsertedPath as it was.
		switch (expandMode) {
		case EXPANSION_KEEP: {
			selectInsertedPath(e);
			break;
		}
		case EXPANSION_COLLAPSE: {
			if (!isCollapsed(pathToExpand)) {
				collapsePath(pathToExpand);
			}
			break;
		}
		case EXPANSION_TO_LEVEL: {
			// The parent's node depth is compared with expandLevel: with expandLevel 1, an insert
			// under a level-2 node returns at once and expands nothing.
			ModelTreeNode pathTreeNode = (ModelTreeNode) pathToExpand.getLastPathComponent();
			if (pathTreeNode.getLevel() > expandLevel) {
				return;
			}
			expandPath(pathToExpand);
			break;
		}
		case EXPANSION_AUTO:
		default: {
			if (AppSettings.settings.getBoolean("basic.control_expansion_of_structure_tree")) {
				expandPath(pathToExpand);
				selectInsertedPath(e);
			} else {
				// With the automatic setting off, a collapsed parent stays collapsed and the
				// pending edit is forgotten, so no editor opens in a hidden row.
				if (isCollapsed(pathToExpand)) {
					lastInsertedPath = null;
				} else {
					selectInsertedPath(e);
				}
			}
			break;
		}
		}
	}

	protected void selectInsertedPath(TreeModelEvent e) {
		TreePath pathToExpand = e.getTreePath();
		// Only the first child of the event counts, even when several were inserted; a null first
		// child leaves the recorded path untouched.
		Object lastInsertedChild = e.getChildren()[0];
		if (lastInsertedChild != null) {
			lastInsertedPath = pathToExpand.pathByAddingChild(lastInsertedChild);
			scrollPathToVisible(lastInsertedPath);
			// The selection stays empty unless editOnInsert is on; then the new row is selected
			// and edited at once.
			clearSelection();
			if (editOnInsert) {
				setSelectionPath(lastInsertedPath);
				setEditable(true);
				startEditingAtPath(lastInsertedPath);
			}
		}
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
	}

	// free ref
	public void remove() {
		if (this.getDropTarget() != null) {
			this.setDropTarget(null);
		}
		// Every reference the tree holds is cut, including its listener list.
		this.setModel(null);
		this.setSelectionModel(null);
		this.setCellEditor(null);
		this.setCellRenderer(null);
		this.listenerList = null;
	}

	public void setLabelMode(int mode) {
		this.labelMode = mode;
	}

	public int getLabelMode() {
		return labelMode;
	}

	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Only ModelTreeNode values that carry a FrameModel get the mode-based label; everything
		// else gets JTree's default text.
		if (value instanceof ModelTreeNode && ((ModelTreeNode) value).getUserObject() instanceof FrameModel) {
			return getNodeLabel(value);
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	protected String getNodeLabel(Object value) {

		String ret = null;

		ModelTreeNode node = (ModelTreeNode) value;
		FrameModel element = (FrameModel) node.getUserObject();

		EObject eobj = element.getEObject();

		if (labelMode == LABEL_PLAIN) {
			ret = value.toString();
		} else if (labelMode == LABEL_NAME_AND_ID) {
			// For example, display name "Main" gives "Main:" followed by the EObject's toString.
			ret = getDisplayName(element) + ":" + eobj.toString();
		} else if (labelMode == LABEL_NAME) {
			ret = getDisplayName(element);
		}

		return ret;
	}

	private String getDisplayName(FrameModel element) {
		// The node's text: a diagram's name, a topic's text or an element's name; the top row's
		// is the project's name, as the tree model relabels it.
		return element.toString();
	}

	/**
	 * Stored only here and separate from JTree's own root visibility.
	 */
	private boolean showRoot = false;

	public boolean getShowRoot() {
		return showRoot;
	}

	public void setShowRoot(boolean showRoot) {
		this.showRoot = showRoot;
	}

	@Override
	public void updateUI() {
		// The listeners set before the new UI delegate (the tree's input modes and their drag
		// recognizer) go after the delegate's again, in their order, as at the start.
		List<MouseListener> mouseListeners = List.of(getMouseListeners());
		// Snapshots taken before super.updateUI, so the loops below can tell the earlier listeners
		// from those the new delegate adds.
		List<MouseMotionListener> motions = List.of(getMouseMotionListeners());
		super.updateUI();
		MouseListener[] listeners = getMouseListeners();
		// The first SwingJomtTreeUIViewPeer listener is removed and added again, which moves it to
		// the end of the list.
		for (int i = 0; i < listeners.length; i++) {
			MouseListener listener = listeners[i];
			if (listener instanceof SwingJomtTreeUIViewPeer) {
				this.removeMouseListener(listener);
				this.addMouseListener(listener);
				break;
			}
		}
		// Each remaining listener from the snapshot is removed and added back, in the current
		// order, so that it ends up after the delegate's listeners.
		for (MouseListener listener : getMouseListeners()) {
			if (mouseListeners.contains(listener)) {
				removeMouseListener(listener);
				addMouseListener(listener);
			}
		}
		for (MouseMotionListener listener : getMouseMotionListeners()) {
			if (motions.contains(listener)) {
				removeMouseMotionListener(listener);
				addMouseMotionListener(listener);
			}
		}
		TreeCellRenderer renderer = getCellRenderer();
		// The new look and feel's selection colours are copied into a default renderer, which
		// would otherwise keep the colours it was built with.
		if (renderer instanceof DefaultTreeCellRenderer) {
			DefaultTreeCellRenderer defaultRenderer = (DefaultTreeCellRenderer) renderer;
			defaultRenderer.setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
			defaultRenderer.setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
			defaultRenderer.setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
		}
	}
}
