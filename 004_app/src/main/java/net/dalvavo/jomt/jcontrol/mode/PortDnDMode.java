/*
 * Typed-element drop handler limited to ports. It inherits the frame and command logic and narrows
 * acceptsPresentation to a port presentation whose model element is a Port.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.uml2.uml.Port;

public class PortDnDMode extends TypedElementDnDMode {

	@Override
	public boolean acceptsPresentation(Presentation presentation) {
		return presentation instanceof PortPresentation && presentation.getModelElement() instanceof Port;
	}
}
