package common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.jmodel.FrameModel;

import org.eclipse.emf.edit.command.DragAndDropFeedback;

/**
 * Shows on a tree where a drag would drop: a frame around the row of the target, or a line
 * above or below it when the dragged items would be inserted before or after it.
 */
public class DropFeedback {
	private static final int LINE = 2;

	private final JTree tree;
	private final Marker marker = new Marker();

	public DropFeedback(JTree tree) {
		this.tree = tree;
		marker.setVisible(false);
		tree.add(marker);
	}

	/**
	 * Shows the feedback for the target; a null target or no feedback hides it.
	 *
	 * @param owner the element the items would be dropped on
	 * @param feedback the DragAndDropFeedback flags
	 */
	public void update(Object owner, int feedback) {
		Rectangle row = owner == null ? null : findRow(owner);
		if (row == null || feedback == DragAndDropFeedback.FEEDBACK_NONE) {
			hide();
			return;
		}
		Rectangle bounds;
		if ((feedback & DragAndDropFeedback.FEEDBACK_INSERT_BEFORE) != 0) {
			bounds = new Rectangle(row.x, row.y, row.width, LINE);
			marker.frame = false;
		} else if ((feedback & DragAndDropFeedback.FEEDBACK_INSERT_AFTER) != 0) {
			bounds = new Rectangle(row.x, row.y + row.height - LINE, row.width, LINE);
			marker.frame = false;
		} else if ((feedback & DragAndDropFeedback.FEEDBACK_SELECT) != 0) {
			bounds = row;
			marker.frame = true;
		} else {
			hide();
			return;
		}
		Rectangle old = marker.isVisible() ? marker.getBounds() : null;
		marker.setBounds(bounds);
		marker.setVisible(true);
		if (old != null) {
			tree.repaint(old);
		}
		tree.repaint(bounds);
	}

	/**
	 * Takes the feedback off the tree for good.
	 */
	public void dispose() {
		hide();
		tree.remove(marker);
	}

	private void hide() {
		if (marker.isVisible()) {
			Rectangle old = marker.getBounds();
			marker.setVisible(false);
			tree.repaint(old);
		}
	}

	private Rectangle findRow(Object owner) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			Object node = path.getLastPathComponent();
			Object shown = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
			if (shown == owner || shown instanceof FrameModel && ((FrameModel) shown).getModel() == owner) {
				return tree.getRowBounds(i);
			}
		}
		return null;
	}

	private static class Marker extends JComponent {
		private static final long serialVersionUID = 1L;

		boolean frame;

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.DARK_GRAY);
			if (frame) {
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			} else {
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
	}
}
