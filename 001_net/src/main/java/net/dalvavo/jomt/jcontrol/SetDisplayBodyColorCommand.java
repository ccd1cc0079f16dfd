/*
 * Toggles whether shapes show a filled body. The value to write is an explicit style value if one
 * was set; otherwise it is derived by inverting the current state of a single selected element.
 * createCommand then adds or removes the fill style on each graphical shape whose border presence
 * disagrees with that value.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ColorUtil2;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ShapeFeature;
import app.menu.handlers.StyleCommandFactory;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetDisplayBodyColorCommand extends SetStyleValueCommand {

	protected String computeBodyColorValue() {
		// An explicitly set value always wins over the toggle.
		if (this.styleValue != null) return this.styleValue;

		String val = null;
		// Only a lone element is inspected, through its style key when it owns a style map or
		// through its border presence when it is a graphical shape; with several elements val
		// stays null and the result is "true".
		if (this.elements.length == 1) {
			if (elements[0] instanceof IStyleMapOwner) {
				val = ((IStyleMapOwner) elements[0]).getStyle(getStyleKey());
			} else if (elements[0] instanceof GraphicalShape) {
				val = Boolean.toString(ColorUtil2.borderOf(elements[0]) != null);
			}
		}
		// Only the exact text "true" turns into "false"; for example, one shape with a border
		// reads "true" and yields "false", while a missing or other value yields "true".
		if ((val != null) && (val.equals(String.valueOf(true)))) {
			// Manually switched to false, in accordance with the displayed state.
			return String.valueOf(false);
		}
		return String.valueOf(true);
	}

	/** The value written on the elements: the toggled one unless a value was given. */
	@Override
	protected String getStyleValue() {
		return computeBodyColorValue();
	}

	protected String getDefaultValue() {
		return String.valueOf(true);
	}

	protected String getStyleKey() {
		return "isfilled.color";
	}

	/**
	 * Always false, whatever the owner's fill color and the value are.
	 */
	protected boolean matchesValue(IStyleMapOwner owner, String fillColor, String value) {
		return false;
	}

	public boolean isValidValue(String strValue) {
		// Accepts only the exact lowercase texts "true" and "false".
		return (String.valueOf(true).equals(strValue) || String.valueOf(false).equals(strValue));
	}

	/**
	 * When rendering was switched, reverse the presence of the Border.
	 */
	protected Command createCommand(List<DiagramElement> des) {
		EditingDomain ed = ProjectHolder.INSTANCE.getCurrentProject().transaction.getDomain();
		CompoundCommand cc = new CompoundCommand();
		// The target value is computed again here, with the same rules as getStyleValue.
		boolean isDisplayed = Boolean.valueOf(computeBodyColorValue());
		for (GraphicalShape shape : Iterables.filter(des, GraphicalShape.class)) {
			// Only shapes whose current border presence differs from the target are changed, so
			// shapes already in the target state get no command.
			if ((ColorUtil2.borderOf(shape) != null) != isDisplayed) {
				// Showing the body unsets the fill feature, and hiding it writes null.
				Object toBe = isDisplayed ? SetCommand.UNSET_VALUE : null;
				cc.appendIfCanExecute(StyleCommandFactory.create(ed, null, shape, ShapeFeature.Literals.FILL, toBe));
			}
		}
		// With nothing to change, the shared IdentityCommand is returned as an executable no-op.
		return cc.isEmpty() ? (Command) IdentityCommand.INSTANCE : cc.unwrap();
	}
}
