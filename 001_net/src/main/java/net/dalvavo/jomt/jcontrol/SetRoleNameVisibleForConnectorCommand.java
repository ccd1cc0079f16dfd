/*
 * Toggles or sets the role-name visibility of connector presentations, reading and writing the
 * flag directly on each ConnectorPresentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ConnectorPresentation;

public class SetRoleNameVisibleForConnectorCommand extends SetVisibleCommand {

	@Override
	protected boolean accepts(DiagramElement element) {
		return element instanceof ConnectorPresentation;
	}

	@Override
	protected boolean isElementVisible(DiagramElement dgElement) {
		// The cast throws ClassCastException for any element that is not a ConnectorPresentation;
		// accepts admits only those.
		ConnectorPresentation connector = (ConnectorPresentation) dgElement;
		return connector.isRoleNameVisible();
	}

	@Override
	protected void setElementVisible(DiagramElement dgElement,
			boolean visible) {
		ConnectorPresentation connector = (ConnectorPresentation) dgElement;
		connector.setRoleNameVisible(visible);
	}
}
