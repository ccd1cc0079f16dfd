/*
 * Lays editors out side by side in equal-width columns that span the viewport's full height. With
 * no explicit list it uses all open editors, orders them by their current x position and fires a
 * REARRANGE event afterwards. An explicit list keeps its given order and fires no event.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.ComponentHolder2;
import app.ui.property.DiagramHolder;

import java.util.Arrays;
import java.util.List;

import common.Viewport;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorEvents;

public class VerticalEditorsCommand extends AlignEditorsCommand {

	private List<Editor> presentations = null;

	@Override
	public void setPresentations(List<Editor> presList) {
		presentations = presList;
	}

	@Override
	public void execute() {
		Viewport viewport = AppContext.diagramView.getCanvas().getViewport();
		List<Editor> targetList = presentations;
		if (targetList == null) {
			targetList = AppContext.diagramView.getEditors();
		}
		if (targetList.size() == 0) {
			return;
		}
		// Integer division: a 1000 px viewport with 3 editors gives 333 px columns at x 0, 333 and
		// 666, leaving 1 px unused.
		int width = viewport.getWidth() / targetList.size();
		Editor[] array = targetList.toArray(new Editor[0]);
		if (presentations == null) {
			sortByX(targetList.size(), array);
		}
		for (int i = 0; i < targetList.size(); i++) {
			Editor ep = array[i];
			ep.setMaximized(false);
			ep.setSelected(false);
			ep.getHolder().setBounds(i * width, 0, width, viewport.getHeight());
		}
		if (presentations == null) {
			DiagramHolder.eventBus.fire(EditorEvents.Kind.REARRANGE, Arrays.asList(array));
		}
	}

	/**
	 * Bubble sort by component x location, ascending; swapping only on strictly smaller values
	 * keeps editors with equal x in their original order.
	 */
	private void sortByX(int size, Editor[] array) {
		Editor swap = null;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size - i - 1; j++) {
				if (getX2(array[j + 1]) < getX2(array[j])) {
					swap = array[j];
					array[j] = array[j + 1];
					array[j + 1] = swap;
				}
			}
		}
	}

	private double getX2(Editor editor) {
		ComponentHolder2 holder2 = (ComponentHolder2) editor.getHolder();
		return holder2.getComponent().getLocation().getX();
	}
}
