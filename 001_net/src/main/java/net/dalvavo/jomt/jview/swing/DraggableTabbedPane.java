/*
 * Lets the user reorder tabs by dragging them with AWT drag and drop. A drag gesture on a tab
 * records its index in draggedIndex, installs a transparent DragGlassPane as the root pane's glass
 * pane and starts the drag. The glass pane is the drop target, so TabDropListener receives
 * drag-over and drop events in glass-pane coordinates. tabIndexAt turns a point into an insertion
 * index from 0 to the tab count, which drives both the blue drop line and the final moveTab.
 * dragDropEnd resets draggedIndex to -1 and hides the glass pane.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.dalvavo.jomt.jutil.TabScrollUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class used to implement drag and drop Tab in JTabbedPane.
 */
public class DraggableTabbedPane extends JTabbedPane {

	private static final Logger LOGGER = LoggerFactory.getLogger(DraggableTabbedPane.class);

	private static final long serialVersionUID = 3540086537501769230L;

	/**
	 * Copy or move is offered both by the gesture recognizer and by the drop target.
	 */
	private static final int DRAG_ACTION = DnDConstants.ACTION_COPY_OR_MOVE;

	/**
	 * Human-presentable name of the local-object flavor; isDataFlavorSupported matches on this
	 * name alone, and canAccept and canDrop depend on that match.
	 */
	private static final String DRAG_TAB_NAME = "CustomerDnDTabbedPane";

	/** Tab glasspane to control drag and drop action. */
	private final DragGlassPane glassPane;

	/** The indicator for drop area. */
	private final Rectangle dropIndicator;

	/** The color showed for drop area. */
	private final Color dropColor;

	/** The dragged tab's index. */
	private int draggedIndex;

	public DraggableTabbedPane() {
		super();
		glassPane = new DragGlassPane();
		dropIndicator = new Rectangle();
		dropColor = new Color(0, 100, 255);
		// -1 means no tab drag is under way; canAccept, canDrop and the glass pane's drop line all
		// test for a non-negative value.
		draggedIndex = -1;
		super.setTabLayoutPolicy(WRAP_TAB_LAYOUT);

		final DragSourceListener dragSourceListener = new DragSourceListener() {
			public void dragEnter(DragSourceDragEvent e) {
				e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			}

			// Clears the drop line and parks the drag location at (-1000, -1000), far outside the
			// glass pane, so the ghost image is drawn out of view.
			public void dragExit(DragSourceEvent e) {
				e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
				dropIndicator.setRect(0, 0, 0, 0);
				glassPane.setDragLocation(new Point(-1000, -1000));
				glassPane.repaint();
			}

			// Only sets the cursor. A target of -1, the dragged tab's own index or the index just
			// after it would leave the tab where it is, so the no-drop cursor is shown; for a
			// dragged tab 2, targets 2 and 3 both mean this.
			public void dragOver(DragSourceDragEvent e) {
				Point p = e.getLocation();
				SwingUtilities.convertPointFromScreen(p, glassPane);
				int targetIdx = tabIndexAt(p);

				if ((targetIdx < 0) || (targetIdx == draggedIndex)
						|| (targetIdx == draggedIndex + 1)) {
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
					glassPane.setCursor(DragSource.DefaultMoveNoDrop);
				} else {
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
					glassPane.setCursor(DragSource.DefaultMoveDrop);
				}
			}

			// Runs whether or not the drop succeeded; resetting draggedIndex stops the drop line
			// being painted and makes canAccept and canDrop reject until a new gesture sets it.
			public void dragDropEnd(DragSourceDropEvent e) {
				dropIndicator.setRect(0, 0, 0, 0);
				draggedIndex = -1;
				glassPane.setVisible(false);

				if (!getDragImageEnabled()) {
					return;
				}

				glassPane.setVisible(false);
				glassPane.setDragImage(null);
			}

			public void dropActionChanged(DragSourceDragEvent e) {
			}
		};

		final Transferable transferable = new Transferable() {
			private final DataFlavor localObjectFlavor = new DataFlavor(
					DataFlavor.javaJVMLocalObjectMimeType, DRAG_TAB_NAME);

			// Returns this pane for any flavor asked; the drop code never reads the data and uses
			// draggedIndex instead.
			public Object getTransferData(DataFlavor flavor) {
				return DraggableTabbedPane.this;
			}

			public DataFlavor[] getTransferDataFlavors() {
				DataFlavor[] f = new DataFlavor[1];
				f[0] = localObjectFlavor;
				return f;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return flavor.getHumanPresentableName().equals(DRAG_TAB_NAME);
			}
		};

		DragGestureListener dgl = new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				final int tabCount = DraggableTabbedPane.this.getTabCount();
				// A pane with fewer than two tabs has nothing to reorder, so no drag starts.
				final boolean dragHasNoTab = tabCount <= 1;
				if (dragHasNoTab) {
					return;
				}

				final Point tabPt = dge.getDragOrigin();
				// The recognizer is attached to this pane, so the origin is in its coordinates; a
				// press outside any tab gives -1 and no drag.
				draggedIndex = indexAtLocation(tabPt.x, tabPt.y);

				if (draggedIndex < 0) {
					return;
				}
				if (!isEnabledAt(draggedIndex)) {
					return;
				}

				// startDrag first installs and shows the glass pane, which is the registered drop
				// target, before the drag itself begins.
				startDrag(dge.getComponent(), dge.getDragOrigin());
				try {
					dge.startDrag(DragSource.DefaultMoveDrop, transferable, dragSourceListener);
				} catch (InvalidDnDOperationException e) {
					LOGGER.error("error has occurred", e);
				}
			}
		};

		new DropTarget(glassPane, DRAG_ACTION, new TabDropListener(), true);
		new DragSource().createDefaultDragGestureRecognizer(this, DRAG_ACTION, dgl);
	}

	/**
	 * May return null when TabScrollUtil finds no scrolling viewport; isPointInViewport then
	 * treats every point as visible.
	 */
	protected JViewport getViewport() {
        return TabScrollUtil.getScrollableViewport(this);
	}

	private class TabDropListener implements DropTargetListener {

		public void dragEnter(DropTargetDragEvent e) {
			if (canAccept(e)) {
				e.acceptDrag(e.getDropAction());
			} else {
				e.rejectDrag();
			}
		}

		public void dragExit(DropTargetEvent e) {
		}

		public void dropActionChanged(DropTargetDragEvent e) {
		}

		// Last drag location, to repaint only when it changes
		private Point lastPoint = new Point();

		/**
		 * Recomputes the insertion index on every move; tabs placed LEFT or RIGHT are stacked, so
		 * the line runs across a tab, otherwise it stands upright between tabs.
		 */
		public void dragOver(final DropTargetDragEvent e) {
			// get the mouse location
			final Point pt = e.getLocation();

			if ((getTabPlacement() == LEFT) || (getTabPlacement() == RIGHT)) {
				showHorizontalDropLine(tabIndexAt(pt));
			} else {
				showVerticalDropLine(tabIndexAt(pt));
			}

			if (getDragImageEnabled()) {
				glassPane.setDragLocation(pt);
			}

			if (!lastPoint.equals(pt)) {
				glassPane.repaint();
			}
			lastPoint = pt;
		}

		public void drop(DropTargetDropEvent e) {
			if (canDrop(e)) {
				// The target is an insertion point in the tab order before removal; moveTab
				// adjusts it.
				moveTab(draggedIndex, tabIndexAt(e.getLocation()));
				e.dropComplete(true);
			} else {
				e.dropComplete(false);
			}

			repaint();
		}

		/**
		 * Accepts when the transferable supports the first current flavor and draggedIndex shows a
		 * tab drag is in progress.
		 */
		public boolean canAccept(DropTargetDragEvent dtde) {
			final Transferable t = dtde.getTransferable();
			if (t == null) {
				return false;
			}

			final DataFlavor[] f = dtde.getCurrentDataFlavors();
			if (!t.isDataFlavorSupported(f[0])) {
				return false;
			}

			if (draggedIndex >= 0) {
				return true;
			}
			return false;
		}

		public boolean canDrop(DropTargetDropEvent dtde) {
			final Transferable t = dtde.getTransferable();
			if (t == null) {
				return false;
			}

			final DataFlavor[] f = t.getTransferDataFlavors();
			if (!t.isDataFlavorSupported(f[0])) {
				return false;
			}

			if (draggedIndex >= 0) {
				return true;
			}
			return false;
		}
	}

	private boolean dragImageEnabled = false;

	public void setDragImageEnabled(boolean b) {
		dragImageEnabled = b;
	}

	public boolean getDragImageEnabled() {
		return dragImageEnabled;
	}

	/**
	 * Converts p from glass-pane to pane coordinates and returns the index a dragged tab would be
	 * inserted before, from 0 to getTabCount(), or -1. Each tab's bounds are shifted back by half
	 * a size, so a point counts for tab i when it lies in the right half of tab i-1 or the left
	 * half of tab i. With three 100-pixel tabs at x 0, 100 and 200, x=130 falls in tab 1's shifted
	 * range 50 to 150 and gives 1; x=260 misses all, lands in the last tab's range moved forward
	 * to 250 to 350, and gives 3.
	 */
	private int tabIndexAt(final Point p) {
		final Point pp = SwingUtilities.convertPoint(glassPane, p, this);

		// TOP or BOTTOM tabs lie in a row and are tested along x; LEFT or RIGHT tabs are stacked
		// and tested along y.
		final boolean checkX = ((getTabPlacement() == TOP) ||
				(getTabPlacement() == BOTTOM));

		if (!isPointInViewport(pp)) {
			return -1;
		}

		for (int i = 0; i < this.getTabCount(); i++) {
			final Rectangle rect = this.getBoundsAt(i);

			if (checkX) {
				rect.setRect(rect.x - (rect.width / 2), rect.y, rect.width, rect.height);
			} else {
				rect.setRect(rect.x, rect.y - (rect.height / 2), rect.width, rect.height);
			}
			if (rect.contains(pp)) {
				return i;
			}
		}

		// The last tab's bounds moved forward by half a size cover its second half and the space
		// after it, which means append at the end.
		final Rectangle rect = this.getBoundsAt(this.getTabCount() - 1);
		if (checkX) {
			rect.setRect(
					rect.x + (rect.width / 2),
					rect.y,
					rect.width,
					rect.height);
		} else {
			rect.setRect(
					rect.x,
					rect.y + (rect.height / 2),
					rect.width,
					rect.height);
		}
		if (rect.contains(pp)) {
			return this.getTabCount();
		}

		return -1;
	}

	/**
	 * Under the Aqua look and feel this returns false for every point, so tabIndexAt gives -1 and
	 * no drop line or drop happens there.
	 */
	private boolean isPointInViewport(final Point p) {
		// not supported Mac
		if ("Aqua".equalsIgnoreCase(UIManager.getLookAndFeel().getID())) {
			return false;
		}

		final JViewport viewport = getViewport();
		if (viewport == null) {
			return true;
		}
		final Rectangle r = viewport.getViewRect();
		return r.contains(toViewportPoint(p, viewport));
	}

	/**
	 * Subtracts the viewport's position in the pane and adds the scrolled view position; x=150
	 * with the viewport at x=10 scrolled by 40 maps to 180.
	 */
	private Point toViewportPoint(final Point p, final JViewport viewport) {
		final Point offset = viewport.getLocation();
		final Point viewPosition = viewport.getViewPosition();

		final int x = p.x - offset.x + viewPosition.x;
		final int y = p.y - offset.y + viewPosition.y;
		return new Point(x, y);
	}

	private void moveTab(int prev, int next) {
		if (next < 0) {
			return;
		}

		if (prev == next) {
			return;
		}

		Component comp = getComponentAt(prev);
		Component tabcomp = getTabComponentAt(prev);

		String title = getTitleAt(prev);
		Icon icon = getIconAt(prev);
		String tip = getToolTipTextAt(prev);
		boolean isEnabled = isEnabledAt(prev);
		// Removing prev shifts every later tab down one, so a forward move lands at next-1. Moving
		// tab 1 before tab 3 inserts at 2, just before the old tab 3; moving tab 3 before tab 1
		// inserts at 1.
		int tgtindex = prev > next ? next : next - 1;

		// Title, icon, tooltip, enabled flag and tab component were read first because remove
		// discards them with the tab.
		remove(prev);
		insertTab(title, icon, comp, tip, tgtindex);
		setEnabledAt(tgtindex, isEnabled);

		// Only an enabled tab becomes the selected tab after the move.
		if (isEnabled) {
			setSelectedIndex(tgtindex);
		}
		// The tab component is reattached because the inserted tab starts without one.
		setTabComponentAt(tgtindex, tabcomp);
	}

	/**
	 * Sets a 3-pixel upright bar in glass-pane coordinates: over the left edge of tab 0 for index
	 * 0, otherwise over the right edge of tab index-1; -1, the dragged index or the one after it
	 * give an empty rectangle.
	 */
	private void showVerticalDropLine(int index) {
		if (index < 0 || draggedIndex == index || (index - draggedIndex) == 1) {
			dropIndicator.setRect(0, 0, 0, 0);
		} else if (index == 0) {
			final Rectangle rect = SwingUtilities
					.convertRectangle(DraggableTabbedPane.this, getBoundsAt(0), glassPane);
			dropIndicator.setRect(rect.x - 1, rect.y, 3, rect.height);
		} else {
			final Rectangle rect = SwingUtilities.convertRectangle(
					DraggableTabbedPane.this,
					getBoundsAt(index - 1),
					glassPane);

			dropIndicator.setRect(rect.x + rect.width - 1, rect.y, 3, rect.height);
		}
	}

	/**
	 * Counterpart for stacked tabs: a 3-pixel bar over the top edge of tab 0 or the bottom edge of
	 * tab index-1, with the same empty cases.
	 */
	private void showHorizontalDropLine(int index) {
		if (index < 0 || draggedIndex == index || (index - draggedIndex) == 1) {
			dropIndicator.setRect(0, 0, 0, 0);
		} else if (index == 0) {
			final Rectangle rect = SwingUtilities
					.convertRectangle(DraggableTabbedPane.this, getBoundsAt(0), glassPane);
			dropIndicator.setRect(rect.x, rect.y - 1, rect.width, 3);
		} else {
			final Rectangle rect = SwingUtilities.convertRectangle(
					DraggableTabbedPane.this,
					getBoundsAt(index - 1),
					glassPane);
			dropIndicator.setRect(rect.x, rect.y + rect.height - 1, rect.width, 3);
		}
	}

	/**
	 * With drag images on, paints the whole component into an ARGB image and cuts out the dragged
	 * tab's bounds as the ghost image.
	 */
	private void startDrag(Component tab, Point point) {
		getRootPane().setGlassPane(glassPane);

		if (getDragImageEnabled()) {
			final Rectangle rect = getBoundsAt(draggedIndex);

			final BufferedImage img = new BufferedImage(
					tab.getWidth(),
					tab.getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			tab.paint(img.getGraphics());
			// Negative coordinates are clamped to 0 so getSubimage starts inside the painted
			// image.
			rect.x = rect.x < 0 ? 0 : rect.x;
			rect.y = rect.y < 0 ? 0 : rect.y;
			final BufferedImage dragImg = img.getSubimage(
					rect.x,
					rect.y,
					rect.width,
					rect.height);

			glassPane.setDragImage(dragImg);
		}

		final Point p2 = SwingUtilities.convertPoint(tab, point, glassPane);
		glassPane.setDragLocation(p2);
		glassPane.setVisible(true);
	}

	/*--------------------- inner class --------------------*/

	private class DragGlassPane extends JPanel {

		private static final long serialVersionUID = -3945308141366219163L;

		private final AlphaComposite composite;
		private Point dragLocation = new Point(0, 0);
		private BufferedImage dragImage = null;

		public DragGlassPane() {
			this.setOpaque(false);
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		}

		public void setDragImage(BufferedImage image) {
			dragImage = image;
		}

		public void setDragLocation(Point location) {
			dragLocation = location;
		}

		/**
		 * Draws the ghost image at half alpha centred on the drag location; an 80x20 image at
		 * (200, 50) gets its top-left at (160, 40).
		 */
		public void paintComponent(final Graphics g) {
			final Graphics2D g2d = (Graphics2D) g;
			g2d.setComposite(composite);

			if (dragImage != null) {
				final double xx = dragLocation.getX() - (dragImage.getWidth(this) / 2d);
				final double yy = dragLocation.getY() - (dragImage.getHeight(this) / 2d);
				g2d.drawImage(dragImage, (int) xx, (int) yy, null);
			}

			if (draggedIndex >= 0) {
				g2d.setPaint(dropColor);
				g2d.fill(dropIndicator);
			}
		}
	}
}
