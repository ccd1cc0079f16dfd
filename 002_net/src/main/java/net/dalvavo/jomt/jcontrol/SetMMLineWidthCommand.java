/*
 * Line-width style command for mind-map shapes. Widths travel as integer strings and are compared
 * with the current width of a style owner or diagram element. createCommand builds one compound
 * EMF command that sets the line-width property on each graphical shape in the list.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;
import app.PropertyType;
import app.mindmap.ui.ProjectContext;
import app.menu.handlers.StyleCommandFactory;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetMMLineWidthCommand extends SetStyleValueCommand {
	@Override
	protected boolean matchesValue(IStyleMapOwner owner, String key, String value) {
		// The value must parse as an integer; for example, "1.5" makes Integer.valueOf throw
		// NumberFormatException.
		int width = Integer.valueOf(value);
		if (StyleUtil.getLineWidth(owner) != width) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean matchesValue(DiagramElement element, String key, String value) {
		int width = Integer.valueOf(value);
		if (DiagramElementProps.getLineWidth(element) != width) {
			return false;
		}
		return true;
	}

	@Override
	protected String getStyleKey() {
		return "line.width";
	}

	@Override
	protected String getDefaultValue() {
		return "1";
	}

	@Override
	public boolean isValidValue(String width) {
		try {
			if (Integer.valueOf(width) < 0) {
				return false;
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected Command createCommand(List<DiagramElement> items) {
		EditingDomain domain = ProjectContext.projectHolder.getCurrent().session.getDomain();
		CompoundCommand cmd = new CompoundCommand();

		// Items that are not graphical shapes are skipped, and appendIfCanExecute drops commands
		// that cannot execute. The width string is converted to a Double for the property.
		for (GraphicalShape shape : Iterables.filter(items, GraphicalShape.class)) {
			cmd.appendIfCanExecute(
					StyleCommandFactory.create(domain, null, shape, PropertyType.Key.LINE_WIDTH, Double.valueOf(styleValue)));
		}

		// unwrap returns the single command when only one was appended, and the compound
		// otherwise.
		return cmd.unwrap();
	}


}
