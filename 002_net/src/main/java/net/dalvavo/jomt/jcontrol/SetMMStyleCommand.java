/*
 * Abstract base for mind-map style commands that use the "shape" style key. A value matches when
 * it equals, under equalsNullable, the shape style read from a style owner or the element style
 * read from a diagram element. The before- and after-apply hooks do nothing here, so subclasses
 * override only the ones they need.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jomt.jview.DiagramRefresher;

/**
 * Base class of line style (ex. sharp | rounded corner) change command.
 */
public abstract class SetMMStyleCommand extends SetStyleValueCommand {
	@Override
	protected boolean matchesValue(IStyleMapOwner owner, String key, String value) {
		return equalsNullable(value, DiagramElementProps.getShapeStyle(owner));
	}

	@Override
	protected boolean matchesValue(DiagramElement element, String key, String value) {
		return equalsNullable(value, DiagramElementProps.getElementStyle(element));
	}

	@Override
	protected String getStyleKey() {
		return "shape";
	}

	/**
	 * Empty hooks leave the refresher and the selection untouched around the change.
	 */
	@Override
	protected void beforeApply(DiagramRefresher refresher, List<DiagramElement> items) {
	}

	@Override
	protected void afterApply(DiagramRefresher refresher, List<DiagramElement> items) {
	}
}
