/*
 * Class-diagram variant of the init-visibilities command. It accepts only a class diagram context
 * and class diagrams. For each presentation it is handed, it sets classifier visibilities through
 * ClassifierCreator and association name-direction and end visibilities from the diagram's
 * settings map.
 */
package net.dalvavo.jomt.jcontrol;

import app.ClassDiagramContext;
import app.DiagramContext;
import app.menu.handlers.Messages;

import java.util.Map;

import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;

public class ApplyClassDiagramInitVisibilitiesCommand extends ApplyDiagramInitVisibilitiesCommand {

	@Override
	protected boolean acceptsContext(DiagramContext context) {
		if ((Object) context instanceof ClassDiagramContext) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isClassDiagram(UMLDiagram diagram) {
		if (diagram instanceof UMLClassDiagram) {
			return true;
		}
		return false;
	}

	@Override
	protected void applyVisibilities(Presentation pre, Map<String, String> visibilities) {
		if (pre instanceof ClassifierPresentation) {
			ClassifierPresentation classPre = ClassifierPresentation.class.cast(pre);
			ClassifierCreator.applyVisibilities(classPre, visibilities);
		}
		if (pre instanceof AssociationPresentation) {
			AssociationPresentation associationPre = AssociationPresentation.class.cast(pre);
			// the diagram's own setting wins, otherwise the project default is used
			associationPre.setNameDirectionVisibility(visibilities.get("association.name.direction.visibility") != null ? Boolean.valueOf(visibilities.get("association.name.direction.visibility")) : Messages.instance.getBoolean("uml.association_name_direction_visibility"));
			associationPre.setEndVisibility(visibilities.get("association.end.visibility") != null ? Boolean.valueOf(visibilities.get("association.end.visibility")) : Messages.instance.getBoolean("uml.association_end.visibility_kind.visibility"));
		}
	}
}
