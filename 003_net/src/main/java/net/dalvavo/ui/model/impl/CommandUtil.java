package net.dalvavo.ui.model.impl;

import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.ACommand;

import org.eclipse.emf.ecore.EObject;

/**
 * Validation helpers for {@link ACommand}.
 */
public class CommandUtil {

	/**
	 * True unless another command of the same application has an equal id. A command without an
	 * id, or one outside an application, always passes.
	 */
	public static boolean isIdUnique(ACommand command) {
		EObject container = command.eContainer();
		String id = command.getId();
		if (container instanceof AApplication && id != null) {
			for (ACommand other : ((AApplication)container).getCommands()) {
				if (other != command && id.equals(other.getId())) {
					return false;
				}
			}
		}
		return true;
	}

}
