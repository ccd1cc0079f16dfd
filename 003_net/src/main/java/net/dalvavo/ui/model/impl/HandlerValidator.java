package net.dalvavo.ui.model.impl;

import java.util.Collections;

import net.dalvavo.ui.model.ACommand;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AHandler;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Validation logic for {@link AHandler}.
 */
public class HandlerValidator {

	/**
	 * Validates that each of the related {@link ACommand} is unique within the
	 * same {@link AContext}.
	 *
	 * @param handler the handler to validate
	 * @return true (valid) if there is no duplication. Otherwise false (invalid).
	 */
	public static boolean hasUniqueCommands(AHandler handler) {
		EList<ACommand> commands = handler.getCommands();

		// A handler with no commands cannot overlap another, so the scan is skipped.
		if (!commands.isEmpty()) {
			EObject container = handler.eContainer();
			// A handler that is not inside an AContext is always reported valid.
			if (container instanceof AContext) {
				for (AHandler other : ((AContext)container).getHandlers()) {
					// Identity skips the handler itself. Any command shared with a sibling handler
					// fails the check.
					if (other != handler && !Collections.disjoint(commands, other.getCommands())) {
						return false;
					}
				}
			}
		}

		return true;
	}

}
