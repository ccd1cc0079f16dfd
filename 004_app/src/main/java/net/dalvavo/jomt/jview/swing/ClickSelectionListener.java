/*
 * Shows a context menu for the table or tree cell under a popup-button click. The clicked cell or
 * row is selected in the widget, the view's selection is set to it while PropertyView shows the
 * popup, and the view's earlier selection is then put back.
 */
package net.dalvavo.jomt.jview.swing;

import app.menu.handlers.MouseButtonUtil;
import app.ui.property.TableHolder;
import app.ui.property.TreeHolder;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.jomt.jview.PropertyView;

public class ClickSelectionListener extends MouseAdapter {

	protected PropertyView view;

	public ClickSelectionListener(PropertyView view) {
		this.view = Objects.requireNonNull(view, "view");
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 1
				&& MouseButtonUtil.isPopupButton(event)
				&& !MouseButtonUtil.isModifierPressed(event)) {
			SelectionResult selection = view.getSelection();
			view.setSelection(resolveSelection(event));
			view.showPopupMenu(event);
			// Restores only the view's selection; any change the resolve methods made to the
			// widget's own selection stays.
			view.setSelection(selection);
		}
	}

	protected SelectionResult resolveSelection(MouseEvent event) {
		Object source = event.getSource();
		if (source instanceof JTable) {
			return resolveTableSelection(event, (JTable) source);
		} else if (source instanceof JTree) {
			return resolveTreeSelection(event, (JTree) source);
		} else {
			return Selections.empty();
		}
	}

	protected SelectionResult resolveTableSelection(MouseEvent event, JTable table) {
		Point p = event.getPoint();
		int rowIndex = table.rowAtPoint(p);
		int columnIndex = table.columnAtPoint(p);
		if (rowIndex >= 0 && columnIndex >= 0) {
			// An already selected cell keeps the whole current selection, so the popup acts on all
			// of it; otherwise changeSelection with toggle and extend false replaces it with this
			// one cell. A click outside any row or column (index -1) changes nothing.
			if (!table.isCellSelected(rowIndex, columnIndex)) {
				table.changeSelection(rowIndex, columnIndex, false, false);
			}
		}
		return TableHolder.selectionOf(table);
	}

	protected SelectionResult resolveTreeSelection(MouseEvent event, JTree tree) {
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		// getPathForLocation is null when the point is off every row, which leaves the tree's
		// selection unchanged.
		if (path != null && !tree.isPathSelected(path)) {
			tree.setSelectionPath(path);
		}
		return TreeHolder.selectionOf(tree);
	}

}
