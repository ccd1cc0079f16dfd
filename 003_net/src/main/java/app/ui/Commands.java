package app.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The shared commands of the diagram menus.
 */
public final class Commands {

	private Commands() {
	}

	/**
	 * A command that sets the property of the target to the value; unexecutable when the target
	 * has no such property. A label (a text) names the command; null keeps the default name.
	 */
	public static Command create(EditingDomain domain, Object label, EObject target, CommandKind.Property property,
			Object value) {
		if (target == null) {
			return UnexecutableCommand.INSTANCE;
		}
		EStructuralFeature feature = target.eClass().getEStructuralFeature(property.getFeatureName());
		if (feature == null) {
			return UnexecutableCommand.INSTANCE;
		}
		Command command = SetCommand.create(domain, target, feature, value);
		if (label instanceof String && command instanceof SetCommand) {
			((SetCommand) command).setLabel((String) label);
		}
		return command;
	}
}
