/*
 * Style command for mind-map topic shapes. It accepts "line" or "rounded_rectangle", defaults to
 * rounded_rectangle and excludes the root topic. After the change, it reselects the changed items.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Change topic style.
 */
public class SetMMTopicStyleCommand extends SetMMStyleCommand {

	@Override
	protected String getDefaultValue() {
		return "rounded_rectangle";
	}

	public boolean isValidValue(String style) {
		return "line".equals(style) || "rounded_rectangle".equals(style);
	}

	@Override
	public boolean supportsStyle(DiagramElement element, String style) {
		// The element must be a topic and must also pass the base class's support check.
		if (!(element instanceof MMTopicShape) || !super.supportsStyle(element, style)) {
			return false;
		}
		if (((MMTopicShape) element).isRoot()) {
			return false;
		}

		return true;
	}

	@Override
	protected void afterApply(final DiagramRefresher refresher, List<DiagramElement> items) {
		// Without a refresher, the selection is left as it is.
		if (refresher == null) {
			return;
		}
		// The selection is replaced by the models of the changed items.
		refresher.getSelection().setItems(refresher.toModels(items));
	}
}
