/*
 * Creates instance specifications through the inherited instance-creation mode. It supplies a
 * CreateObjectCommand, an InstanceSpecificationPresentation sized to its own default width and
 * height, and the command name CreateObject.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jomt.jcontrol.CreateInstanceCommand;
import net.dalvavo.jomt.jcontrol.CreateObjectCommand;

public class CreateObjectMode extends CreateInstanceMode {

	@Override
	protected CreateInstanceCommand createCommand() {
		return new CreateObjectCommand();
	}

	@Override
	protected LabelPresentation createPresentation() {
		InstanceSpecificationPresentation node = JmodelFactory.eINSTANCE.createInstanceSpecificationPresentation();
		node.setWidth(node.getDefaultWidth());
		node.setHeight(node.getDefaultHeight());
		return node;
	}

	@Override
	protected String getCommandName() {
		return "CreateObject";
	}

	/**
	 * Returns true for node, node instance, component, component instance and package
	 * presentations, and false for anything else, including null.
	 */
	protected boolean acceptsRect(DiagramElement node) {
		if (node instanceof NodePresentation || node instanceof NodeInstancePresentation
				|| node instanceof ComponentPresentation || node instanceof ComponentInstancePresentation
				|| node instanceof PackagePresentation) {
			return true;
		}
		return false;
	}
}
