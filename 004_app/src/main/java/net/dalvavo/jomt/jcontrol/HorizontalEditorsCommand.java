/*
 * Stacks editors from top to bottom at the full width of the editor area, each taking an equal
 * share of the height. A selection is first sorted by the editors' current vertical position,
 * while a list given through setEditors keeps its own order. Only a selection-driven run notifies
 * the editor layout, and it passes the sorted order.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.ComponentHolder2;
import app.ui.property.DiagramHolder;

import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.widget.EditorArea;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorArrangement;

/**
 * 選択したEditorを上から順に縦に並べ、幅いっぱいに配置する
 *
 */
public class HorizontalEditorsCommand extends AlignEditorsCommand {

	private List<Editor> editors = null;

	@Override
	public void setEditors(List<Editor> editors) {
		this.editors = editors;
	}

	@Override
	public void execute() {
		EditorArea canvas = AppContext.diagramView.getDesktop().getEditorArea();
		List<Editor> selectedEditors;
		if (editors == null) {
			selectedEditors = AppContext.diagramView.getSelectedEditors();
		} else {
			selectedEditors = editors;
		}

		if (selectedEditors.size() == 0) {
			return;
		}
		Editor[] array = selectedEditors.toArray(new Editor[0]);
		// Integer division: 1000 px shared by 3 editors gives 333 px each, at y 0, 333 and 666,
		// and the last pixel stays unused.
		final int h = canvas.getHeight() / selectedEditors.size();
		int w = canvas.getWidth();

		// Sorting only the array leaves the caller's list in its original order.
		if (editors == null) {
			sortByY(selectedEditors.size(), array);
		}

		for (int i = 0; i < selectedEditors.size(); i++) {
			Editor editor = array[i];
			editor.setMaximized(false);
			editor.getEditorFrame().setBounds(0, i * h, w, h);
		}

		if (editors == null) {
			DiagramHolder.editorLayout.notifyArranged(
					EditorArrangement.Type.HORIZONTAL, Arrays.asList(array));
		}

	}

	/**
	 * Bubble sort by ascending y. It swaps only on a strictly smaller y, so editors at the same
	 * height keep their selection order.
	 */
	private void sortByY(int len, Editor[] array) {
		Object temp = null;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < len - i - 1; j++) {
				if (getY2(array[j + 1]) < getY2(array[j])) {
					temp = array[j];
					array[j] = array[j + 1];
					array[j + 1] = (Editor) temp;
				}
			}
		}
	}

	/**
	 * The frame must be a ComponentHolder2, or the cast throws ClassCastException.
	 */
	private double getY2(Editor editor) {
		return ((ComponentHolder2) editor.getEditorFrame()).getComponent()
				.getLocation().getY();
	}

}
