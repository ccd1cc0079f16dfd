package common;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands that unset a feature of a model element, so that it goes back to its default and
 * counts as not set.
 */
public final class UnsetCommandFactory {

	private UnsetCommandFactory() {
	}

	/**
	 * A command, run through the domain, that unsets the feature of the owner.
	 */
	public static Command create(EditingDomain domain, EObject owner, EStructuralFeature feature) {
		return SetCommand.create(domain, owner, feature, SetCommand.UNSET_VALUE);
	}
}
