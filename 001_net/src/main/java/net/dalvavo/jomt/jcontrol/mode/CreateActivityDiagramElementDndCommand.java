/*
 * Command run when a model element is dropped onto an activity diagram. asElement turns a dropped
 * UML Type into a new central buffer node of the diagram's activity. createDefaultPresentation
 * then builds a presentation at the drop location, choosing it by the element's UML kind.
 * Partitions gathered through addPartitions are attached to the created node, so they must be
 * added before asElement runs. Each presentation gets a depth one below the diagram's current
 * minimum.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.TypeFilter;
import app.menu.handlers.Messages;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.HashSet;
import java.util.Set;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.util.UMLSwitch;

public class CreateActivityDiagramElementDndCommand extends CreateModelPresentationCommand {

	/**
	 * Partitions the dropped node is placed in; because this is a set, a partition added twice is
	 * kept once.
	 */
	private Set<ActivityPartition> partitions = new HashSet<>();

	/**
	 * Returns null for anything isSupportedType rejects. For a Type it creates a CentralBufferNode
	 * in the activity of targetDiagram, which must therefore be a UMLActivityDiagram. It sets the
	 * Type as the node's type and puts the node in every collected partition.
	 */
	protected Element asElement(EObject eobj) {
		Element element = null;
		if (isSupportedType(eobj)) {
			Type type = (Type) eobj;
			Activity activity = ((UMLActivityDiagram) targetDiagram).getActivity();
			ObjectNode objectNode = UMLFactory.eINSTANCE.createCentralBufferNode();
			objectNode.setActivity(activity);
			objectNode.setType(type);
			objectNode.getInPartitions().addAll(partitions);
			element = objectNode;
		}
		return element;
	}

	protected boolean isSupportedType(EObject eobj) {
		// Both conditions must hold: the object must be a UML Type, and TypeFilter must accept it
		// for dropping.
		return eobj instanceof Type && TypeFilter.isDroppable(eobj);
	}

	protected JomtPresentation createDefaultPresentation(UMLDiagram diagram, Element element) {
		// The generated EMF switch tries the most specific case first, so a CallBehaviorAction
		// reaches caseCallBehaviorAction before the more general caseAction. Elements matching
		// none of the cases fall to the default case and yield null.
		return new UMLSwitch<JomtPresentation>() {

			@Override
			public JomtPresentation caseAction(Action element) {
				return createActionPresentation(element);
			}

			@Override
			public JomtPresentation caseObjectNode(ObjectNode element) {
				return createObjectNodePresentation(element);
			}

			@Override
			public JomtPresentation caseCallBehaviorAction(CallBehaviorAction element) {
				return createCallBehaviorPresentation(element);
			}
		}.doSwitch(element);
	}

	private ActionPresentation createActionPresentation(Action element) {
		TransactionContext context = ProjectHolder.INSTANCE.getCurrentProject().transactionContext;
		DiagramView view = AppContext.EDITING.getDiagramView();

		ActionPresentation ppt = JmodelFactory.INSTANCE.createActionPresentation();
		// プレゼン位置の設定
		double x = dropLocation.getX();
		double y = dropLocation.getY();
		ppt.setLocation(new Point2D2(x, y));
		// 既定サイズの設定
		ppt.setWidth(90);
		ppt.setHeight(40);
		// Depth is one below the smallest depth in the edited diagram; for example, a minimum of 3
		// gives the new action depth 2.
		int seq = NodeFinder.getMinDepth(view.getDiagram());
		ppt.setDepth(seq - 1);
		NodeFinder.flush();
		return ppt;
	}

	private ObjectNodePresentation createObjectNodePresentation(ObjectNode element) {
		DiagramView view = AppContext.EDITING.getDiagramView();
		ObjectNodePresentation ppt = JmodelFactory.INSTANCE.createObjectNodePresentation();
		// 位置の設定
		double x = dropLocation.getX();
		double y = dropLocation.getY();
		Point2D2 point = new Point2D2(x, y);
		// Object nodes get a fixed 50 by 50 size, while plain actions get 90 by 40.
		double width = 50;
		double height = 50;
		ppt.setWidth(width);
		ppt.setHeight(height);
		ppt.setLocation(point);
		int seq = NodeFinder.getMinDepth(view.getDiagram());
		ppt.setDepth(seq - 1);
		NodeFinder.flush();
		// Stereotype and constraint visibility come from Messages resource keys rather than fixed
		// values.
		String stereotypeVisibility = Messages.INSTANCE.getString("uml.object_node.stereotype_visibility");
		ppt.setStereotypeVisibility(stereotypeVisibility);
		String constraintVisibility = Messages.INSTANCE.getString("uml.object_node.constraint_visibility");
		ppt.setConstraintVisibility(constraintVisibility);
		return ppt;
	}

	private CallBehaviorActionPresentation createCallBehaviorPresentation(CallBehaviorAction element) {
		DiagramView view = AppContext.EDITING.getDiagramView();
		CallBehaviorActionPresentation ppt = JmodelFactory.INSTANCE.createCallBehaviorActionPresentation();
		double x = dropLocation.getX();
		double y = dropLocation.getY();
		Point2D2 point = new Point2D2(x, y);
		double width = 50;
		double height = 50;
		ppt.setWidth(width);
		ppt.setHeight(height);
		ppt.setLocation(point);
		// Same depth rule as the other builders: one below the diagram's minimum depth.
		int seq = NodeFinder.getMinDepth(view.getDiagram());
		ppt.setDepth(seq - 1);
		return ppt;
	}

	/**
	 * Adds to the partition set rather than replacing it. Call this before asElement so the
	 * created node lands in these partitions.
	 */
	public void addPartitions(java.util.Collection<ActivityPartition> newPartitions) {
		this.partitions.addAll(newPartitions);
	}
}
