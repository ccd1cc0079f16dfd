package app.mindmap.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on single features of model elements.
 */
public final class FeatureCommands {

	private FeatureCommands() {
	}

	/**
	 * A command that unsets the feature of the owner, so it takes its default value again.
	 */
	public static Command clearFeature(EditingDomain domain, EObject owner, EStructuralFeature feature) {
		return SetCommand.create(domain, owner, feature, SetCommand.UNSET_VALUE);
	}
}
