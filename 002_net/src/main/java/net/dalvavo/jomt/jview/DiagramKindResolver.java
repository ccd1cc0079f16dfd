/*
 * Returns the message key for the kind of diagram open in the editor, or an empty string when the
 * diagram is not a UML one or matches no case. A UmlDiagramSwitch chooses the key by the diagram's
 * type, one method per kind. TopicUmlKindResolver creates this class by the name in its settings,
 * so the class must keep a public no-argument constructor.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import common.UmlDiagramSwitch;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;

import org.eclipse.emf.ecore.EObject;

public class DiagramKindResolver {

	/**
	 * Reads the diagram from the editor on every call, so the answer follows whichever diagram is
	 * open at that moment.
	 */
	public String getDiagramKindKey() {
		Diagram diagramPs = AppContext.instance.getDiagramEditor().getDiagram();
		// Non-UML diagrams return "" without running the switch.
		if (diagramPs instanceof UMLDiagram == false) {
			return "";
		}
		UmlDiagramSwitch<String> switcher = new UmlDiagramSwitch<String>() {

			@Override
			public String classKey(UMLClassDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.class";
			}

			@Override
			public String objectKey(UMLObjectDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.object";
			}

			@Override
			public String packageKey(UMLPackageDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.package";
			}

			@Override
			public String useCaseKey(UMLUseCaseDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.usecase";
			}

			@Override
			public String activityKey(UMLActivityDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.activity";
			}

			@Override
			public String stateChartKey(UMLStateChartDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.statechart";
			}

			@Override
			public String sequenceKey(UMLSequenceDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.sequence";
			}

			@Override
			public String collaborationKey(UMLCommunicationDiagram diagram) {
				// The communication diagram maps to the "collabo" key.
				return "ui.mindmap_topic_uml_convert.kind.collabo";
			}

			@Override
			public String compositeStructureKey(UMLCompositeStructureDiagram diagram) {
				return "ui.mindmap_topic_uml_convert.kind.composite_structure";
			}

			// Any UML diagram type without its own case gives "".
			@Override
			public String defaultCase(EObject diagram) {
				return "";
			}

		};
		// doSwitch sends the diagram to the case for its type, e.g. a UMLSequenceDiagram returns
		// the sequence kind key.
		return switcher.doSwitch(diagramPs);
	}
}
