/*
 * Arranges editor frames in a grid over the editor area, using either the list given through
 * setEditors or, when none was given, a copy of the current selection. execute works out the
 * column count and then walks the editors in order. The row and column fields are read and
 * advanced by layoutCell and layoutExtraCell, so those two methods depend on the position that
 * loop has reached. Only a selection-driven run reports the arrangement to the editor layout.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.DiagramHolder;

import com.google.common.collect.Lists;

import java.util.List;

import net.dalvavo.golf.widget.EditorArea;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorArrangement;

public class GridLayoutEditorsCommand extends AlignEditorsCommand {

	/**
	 * Looked up when the command is constructed, so the diagram view and its desktop must already
	 * exist at that point.
	 */
	private EditorArea canvas = AppContext.diagramView.getDesktop().getEditorArea();
	private Editor currentEditor;
	private int row = 0;
	private int column = 0;
	private List<Editor> editors = null;

	@Override
	public void setEditors(List<Editor> editors) {
		this.editors = editors;
	}

	public void layoutExtraCell(final int height, final int width, final int size,
			final int diag) {
		// Columns fill from the right edge. With width 1000 and diag 2, column 0 starts at x 500
		// and column 1 starts at x 0.
		currentEditor.getEditorFrame().setBounds(
				width - width / diag * (column + 1),
				Math.round(height / (Math.round(size / diag) + 1)) * row,
				width / diag,
				Math.round(height / (Math.round(size / diag) + 1)));
		column++;
	}

	public void layoutCell(final int height, final int width, final int size,
			final int diag) {
		currentEditor.getEditorFrame().setBounds(
				width - width / diag * (column + 1),
				height / (size / diag) * row,
				width / diag,
				Math.round(height / (size / diag)));
		column++;
	}

	@Override
	public void execute() {
		List<Editor> targetEditors;
		if (editors == null) {
			targetEditors = Lists.newArrayList(AppContext.diagramView.getSelectedEditors());
		} else {
			targetEditors = editors;
		}
		final int height = canvas.getHeight();
		final int width = canvas.getWidth();

		final int size = targetEditors.size();
		// two columns at least where there is more than one editor, so the grid is no stack of rows
		final int diag = Math.max(Math.min(size, 2), (int) Math.sqrt(size));
		// With no editors diag is 0; returning here happens before any division by it.
		if (size == 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			currentEditor = targetEditors.get(i);
			currentEditor.setMaximized(false);
			// The row wraps once diag cells are filled, so with size 5 and diag 2 the editors go
			// to rows 0, 0, 1, 1, 2.
			if (column == diag) {
				row++;
				column = 0;
			}

			// Taken only when the editors don't fill a perfect square. For size 5, diag is 2 and 5
			// % 2 is 1, so column 0 of each row goes through layoutExtraCell with height / 3,
			// while column 1 goes through layoutCell with height / 2. For size 4, every cell goes
			// through layoutCell.
			if (size % diag != 0 && Math.sqrt(size) != (int) Math.sqrt(size)) {
				if (column < size % diag) {
					layoutExtraCell(height, width, size, diag);
				} else {
					layoutCell(height, width, size, diag);
				}
			} else {
				layoutCell(height, width, size, diag);
			}
		}

		if (editors == null) {
			DiagramHolder.editorLayout.notifyArranged(EditorArrangement.Type.GRID,
					targetEditors);
		}
	}
}
