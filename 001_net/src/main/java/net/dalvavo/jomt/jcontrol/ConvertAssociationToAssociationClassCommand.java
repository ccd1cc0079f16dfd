/*
 * Replaces a selected association on the current diagram with an equivalent association class
 * inside one model transaction. execute checks the selection and stores the association and its
 * line in fields. The helper methods read those fields to build the path, class box and anchor
 * that a CreateAssociationClassCommand receives. Afterwards it carries over stereotypes and
 * member-end settings, adds the new class to the other diagrams that showed the association, and
 * deletes the old presentations and then the association. Any exception aborts the transaction and
 * is reported.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.Messages;
import app.menu.handlers.MultiplicitySetter;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyReader;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class ConvertAssociationToAssociationClassCommand extends AbstractCommand {

	/**
	 * Set by execute once the selection passes its checks; the stereotype copy, the member-end
	 * copy, the loop over other presentations and the deletions all read it.
	 */
	private Association association = null;

	/**
	 * The selected line. createAnchorPresentation and createAssociationPathPresentation read its
	 * anchor point, bend points and label offsets, so they may only run after execute has assigned
	 * it.
	 */
	private AssociationPresentation associationPresentation = null;

	@Override
	public void execute() {

		// Every guard up to the cast of the association returns before a transaction is begun, so
		// a selection that doesn't fit changes nothing and reports nothing.
		ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
		if (transaction == null) {
			return;
		}

		DiagramView view = AppContext.EDITING.getCurrentDiagramView();
		if (view == null) {
			return;
		}

		Object[] selectedModels = view.getSelectedModels();
		// Exactly one selected item is required; zero or several leave the command doing nothing.
		if (selectedModels.length != 1) {
			return;
		}

		DiagramModelObject model = (DiagramModelObject) selectedModels[0];

		Presentation presentation = model.getPresentation();
		if (!(presentation instanceof AssociationPresentation)) {
			return;
		}
		associationPresentation = (AssociationPresentation) presentation;

		EObject element = associationPresentation.getModelElement();
		if (!(element instanceof Association)) {
			return;
		}

		association = (Association) element;
		// Both ends are cast to RectPresentation; they are the boxes the new association class
		// will connect, and their locations also decide where the class box goes.
		RectPresentation end1 = (RectPresentation) associationPresentation.getSourcePresentation();
		RectPresentation end2 = (RectPresentation) associationPresentation.getTargetPresentation();
		try {
			transaction.beginTransaction();

			// The path is created before the create command runs because the command receives it
			// and afterwards exposes the new element through its model element.
			AssociationPathPresentation pathPresentation = createAssociationPathPresentation(view);
			// get uml diagram
			UMLDiagram diagram = (UMLDiagram) AppContext.EDITING.getCurrentDiagramView().getDiagram();

			CreateAssociationClassCommand command = new CreateAssociationClassCommand();
			command.setSourcePresentation(end1);
			command.setTargetPresentation(end2);
			command.setPathPresentation(pathPresentation);
			command.setClassPresentation(createAssociationClassPresentation(end1, end2));
			// The class takes the association's name, made unique among the classifiers of the
			// same namespace; a null or empty name gives null here.
			String className = generateUniqueClassName(PropertyReader.getName(association), association.getNamespace());
			command.setClassName(className);
			command.setAnchorPresentation(createAnchorPresentation());
			command.setDiagram(diagram);
			// No in-place editing after creation and no nested transaction: the transaction begun
			// above covers this command and every later step.
			command.setEditAfterCreate(false);
			command.setUseTransaction(false);
			command.setElements(association.getNamespace().getOwnedElements());
			invokeCommand(command);
			
			// If the create command attached no association class to the path, the transaction is
			// aborted and the association is left as it was.
			AssociationClass aClass = (AssociationClass) pathPresentation.getModelElement();

			if (aClass == null) {
				transaction.abortTransaction();
				return;
			}

			// apply stereotypes
			for (Stereotype stereotype : association.getAppliedStereotypes()) {
				// Only stereotypes that an association class can take are applied; the rest of the
				// association's stereotypes are dropped.
				if (aClass.getApplicableStereotypes().contains(stereotype)) {
					aClass.applyStereotype(stereotype);
				}
			}

			// copy the member end properties to the association class
			Property assocEnd1 = association.getMemberEnds().get(1);
			// Ends are paired by position, index 1 with index 1 and index 0 with index 0, so each
			// end of the new class mirrors the matching end of the old association.
			Property assocEnd2 = association.getMemberEnds().get(0);

			Property classEnd1 = aClass.getMemberEnds().get(1);
			Property classEnd2 = aClass.getMemberEnds().get(0);

			copyProperty(assocEnd1, classEnd1);
			copyProperty(assocEnd2, classEnd2);
			
			// show the association class where the other presentations of the association are
			for(int i = 0; i < ElementUtils.getPresentations(association).size(); i++) {
				// The presentation list is re-read on each pass. The selected line is skipped
				// because the create command already received a class box for it.
				AssociationPresentation presentation2 = (AssociationPresentation) ElementUtils.getPresentations(this.association).get(i);
				if(!presentation2.equals(associationPresentation)) {
					Set<Object> edits = new HashSet<Object>();
					edits.add(aClass);
					CreateModelPresentationCommand command2 = new CreateModelPresentationCommand();
					command2.setTargetObjects(edits);
					command2.setDiagram(presentation2.getDiagram());
					RectPresentation end1AssociationClass = (RectPresentation) presentation2.getSourcePresentation();
					RectPresentation end2AssociationClass = (RectPresentation) presentation2.getTargetPresentation();
					// The drop point is worked out as for the first box: below the midpoint of
					// this presentation's two end boxes.
					command2.setDragPoint(createAssociationClassPresentation(end1AssociationClass, end2AssociationClass).getLocation());
					command2.setSelectAfterCreation(false);
					invokeCommand(command2);
				}
			}
			
			// The deletions run as EMF commands on the transaction's editing domain rather than as
			// application commands.
			EditingDomain domain = transaction.getDomain();
			// the association's lines, which the association class's replace, go before it
			CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, ElementUtils.getPresentations(association)));
			org.eclipse.emf.common.command.Command elementCommand = CommandFactory.createDeleteCommand(domain, association);
			CommandExecutor.execute(domain, elementCommand);
			
			// Reached only when every step succeeded; both catch blocks abort and report,
			// differing only in the order of the two calls.
			transaction.endTransaction();
		} catch (ModelException e) {
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} catch (Exception e) {
			transaction.abortTransaction();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns className unchanged if no classifier directly owned by namespace has that name.
	 * Otherwise it appends 0, 1, 2 and so on, with no separator, until a free name is found.
	 * Example: with Order and Order0 taken, Order becomes Order1.
	 */
	private String generateUniqueClassName(String className, Namespace namespace) {

		Set<String> classNames = new HashSet<String>();
		for (Object element : namespace.getOwnedElements()) {
			if (element instanceof Classifier) {
				classNames.add(((Classifier) element).getName());
			}
		}

		// Checked only after the names have been gathered; a null result is passed straight on to
		// setClassName.
		if (className == null || className.equals("")) {
			return null;
		}

		if (!classNames.contains(className)) {
			return className;
		}

		int idx = 0;
		while (true) {
			String tmp = className + idx;
			if (!classNames.contains(tmp)) {
				return tmp;
			}
			idx++;
		}
	}

	/**
	 * Overwrites the target end's settings with those of the source end; the target's type and
	 * owner are not touched, since neither is copied.
	 */
	private void copyProperty(Property src, Property target) {
		target.setName(src.getName());
		target.setIsNavigable(src.isNavigable());
		MultiplicitySetter.set(target, MultiplicitySetter.get(src));
		target.setAggregation(src.getAggregation());
		target.setDefaultValue(src.getDefaultValue());
		target.setVisibility(src.getVisibility());
		target.setIsStatic(src.isStatic());
		ExtensionUtil.setExtensionValue(target, ExtensionUtil.getExtensionValue(src));
		target.setIsReadOnly(src.isReadOnly());
		target.setIsDerived(src.isDerived());

		for (Property qualifier : src.getQualifiers()) {
			// A new qualifier with the source qualifier's name (null becomes empty) and type is
			// created for each source qualifier that is not itself in the target's list; no other
			// qualifier settings are carried over.
			if (!target.getQualifiers().contains(qualifier)) {
				target.createQualifier(Objects.toString(qualifier.getName(), ""), qualifier.getType());
			}
		}

	}

	private AssociationClassAnchorPresentation createAnchorPresentation() {
		AssociationClassAnchorPresentation anchor = JmodelFactory.INSTANCE.createAssociationClassAnchorPresentation();
		// Without an anchor point on the old line, the new anchor keeps whatever the factory gave
		// it.
		if(associationPresentation.getAnchorPoint() != null) {
			Point2D2 pt = associationPresentation.getAnchorPoint();
			anchor.setAnchorPoint(pt);
		}
		return anchor;
	}

	private AssociationClassPresentation createAssociationClassPresentation(RectPresentation end1,
			RectPresentation end2) {

		AssociationClassPresentation aClass = JmodelFactory.INSTANCE.createAssociationClassPresentation();
		ClassifierCreator.initClassifier(aClass);
		
		Point2D2 p1 = end1.getLocation();
		Point2D2 p2 = end2.getLocation();
		// Example: ends at (0,0) and (200,100) give a middle of (100,50), so the box is placed at
		// (67,130), shifted left and below the line.
		Point2D2 middle = new Point2D2((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0);
		aClass.setLocation(new Point2D2(middle.x - 33.0, middle.y + 80.0));
		return aClass;
	}

	private AssociationPathPresentation createAssociationPathPresentation(DiagramView view) {

		AssociationPathPresentation pathPresentation = JmodelFactory.INSTANCE.createAssociationPathPresentation();

		// get uml diagram
		UMLDiagram diagram = (UMLDiagram) view.getDiagram();

		// Name-direction visibility is read from the diagram only on class diagrams; a missing
		// property parses as false.
		if (diagram instanceof UMLClassDiagram) {
			pathPresentation.setNameDirectionVisible(Boolean
					.parseBoolean(diagram.getPropertyValue("association.name.direction.visibility")));
		}

		// Stereotype and constraint visibility come from the application's message defaults, not
		// from the diagram.
		pathPresentation.setStereotypeVisible(Messages.instance.getBoolean("uml.association.stereotype_visibility"));
		pathPresentation.setConstraintVisible(Messages.instance.getBoolean("uml.association.constraint_visibility"));

		pathPresentation.setEndVisibilityVisible(Messages.instance.getBoolean("uml.association_end.visibility_kind.visibility"));

		// On class diagrams a diagram-level association.end.visibility value overrides the default
		// set just above; any text other than true gives false.
		if (diagram instanceof UMLClassDiagram) {
			String visibleAssAttr = diagram.getPropertyValue("association.end.visibility");
			boolean isVisibile = pathPresentation.isEndVisibilityVisible();
			if (visibleAssAttr != null) {
				isVisibile = Boolean.valueOf(visibleAssAttr);
			}
			pathPresentation.setEndVisibilityVisible(isVisibile);
		}

		// The old line's bend points are carried over so the new path keeps the same route.
		pathPresentation.getPoints().clear();
		pathPresentation.getPoints().addAll(associationPresentation.getPoints());

		// Auto-routing is kept only when the old line was auto-routed and had no bend points.
		if (associationPresentation.isAutoRouted() && associationPresentation.getPoints().size() == 0) {
			pathPresentation.setAutoRouted(true);
		}

		pathPresentation.setFirstLabelOffset(associationPresentation.getFirstLabelOffsetX(), associationPresentation.getFirstLabelOffsetY());
		pathPresentation.setSecondLabelOffset(associationPresentation.getSecondLabelOffsetX(), associationPresentation.getSecondLabelOffsetY());
		// The path's depth is set one below the largest depth currently on the diagram.
		pathPresentation.setDepth(NodeFinder.getMaxDepth(view.getDiagram()) - 1);

		Point2D2 pt = associationPresentation.getAnchorPoint();
		// The anchor point is copied as is, even when it is null.
		pathPresentation.setAnchorPoint(pt);

		return pathPresentation;
	}

}
