/*
 * Switches the selected classifier presentation's class type between 0 and 1 in one model
 * transaction and adjusts its nested presentations to match. Going to 1, note anchors on the
 * class's own attributes and operations are removed and part presentations are created for its
 * composite attributes. Going to 0, the part presentations it owns are deleted, and then all its
 * child presentations. After commit the selection is cleared and the view refreshed; any exception
 * aborts the transaction and is reported.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PropertyFilter;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toggles the selected classifier presentation between its two class types
 * and adds or removes its part presentations accordingly.
 */
public class ChangeClassTypeCommand extends AbstractCommand {
	
    private static final Logger log = LoggerFactory
            .getLogger(ChangeClassTypeCommand.class);
	
	public void execute() {
		ModelTransaction transaction = ProjectHolder.context.getProjectContext().transaction;
		DiagramView view = AppContext.EDITING.getCurrentView();
		if(transaction == null) {
			return;
		}
		
		// Only the first selected model is used, and these casts run before the try block.
		ClassifierPresentation pctn = (ClassifierPresentation)((DiagramModelObject)view.getSelectedModels()[0]).getPresentation();
		try {
			transaction.beginTransaction();
			// Type 0 becomes 1; any other value, 1 included, becomes 0.
			if(pctn.getClassType() == 0){				
				pctn.setClassType(1);		
				removeStaleNoteAnchors(pctn);
				refreshPresentation(pctn);
				// Parts are created last, at the location the refreshed presentation reports from
				// getPartLocation.
				createCompositePartPresentations(pctn);
			}else{
				pctn.setClassType(0);
				refreshPresentation(pctn);
				removePartPresentations(getCurrentDiagram(view), pctn);
			}
			// This refresh runs after either branch, once the children have been added or removed.
			refreshPresentation(pctn);
			transaction.commit();

			// Deselects the current selected element until none is left.
			while(view.getSelectedElement() != null){
				view.getSelectedElement().setSelected(false);
			}
			
			view.refresh();
		} catch (ModelException e) {
			ErrorReporter.report(e);
			transaction.abortTransaction();
		} catch (Exception e1){
			transaction.abortTransaction();
			ErrorReporter.report(e1);
		}

	}

	/**
	 * Only a UML Class is handled. The children are copied to an array, so anchors can be deleted
	 * while the loop walks the copy.
	 */
	private void removeStaleNoteAnchors(ClassifierPresentation presentation) {
		Element element = presentation.getModelElement();
		if (!(element instanceof org.eclipse.uml2.uml.Class)) {
			return;
		}
		org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) element;
		for (Object child : presentation.getChildren().toArray()) {
			if (child instanceof NoteAnchorPresentation) {
				removeNoteAnchorIfOwned(clazz, (NoteAnchorPresentation) child);
			}
		}
	}

	/**
	 * Deletes the anchor only when its element is an attribute of this class with no association,
	 * or an operation the class owns itself. An anchor on an association end or on an inherited
	 * operation is kept.
	 */
	private void removeNoteAnchorIfOwned(org.eclipse.uml2.uml.Class clazz, NoteAnchorPresentation anchor) {
		Element anchoredElement = anchor.getAnchoredElement();
		boolean attributeAnchor = anchoredElement instanceof Property
				&& clazz.getOwnedAttributes().contains(anchoredElement)
				&& ((Property) anchoredElement).getAssociation() == null;
		boolean operationAnchor = anchoredElement instanceof Operation
				&& clazz.getOwnedOperations().contains(anchoredElement);
		if (attributeAnchor || operationAnchor) {
			ElementUtils.deleteElement(anchor);
		}
	}
	
	private void createCompositePartPresentations(ClassifierPresentation pctn){
		Element element = pctn.getModelElement();
		if (!(element instanceof org.eclipse.uml2.uml.Class)) {
			return;
		}
		org.eclipse.uml2.uml.Class c = (org.eclipse.uml2.uml.Class)element;
		HashSet<Property> parts = collectCompositeParts(c.getOwnedAttributes());
		createPresentations(parts, pctn.getPartLocation(), pctn);
	}
	
	/**
	 * Keeps composite attributes that PropertyFilter does not exclude and that are not ports.
	 * Given a (composite), b (a composite Port) and c (not composite), only a is kept.
	 */
	private HashSet<Property> collectCompositeParts(List<Property> attributes) {
		HashSet<Property> result = new HashSet<Property>();
		for (Property p : attributes) {			
			boolean skip = PropertyFilter.isExcluded(p);			
			if(skip){
				continue;
			}
			if(p instanceof Port){
				continue;
			}
			
			if (p.isComposite()) {	
				result.add(p);
			}
		}
		return result;
	}
	
	/**
	 * Goes through all attributes, inherited ones too, and deletes each PartPresentation whose
	 * owner is this very presentation, so parts drawn under other presentations remain.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void removePartPresentations(UMLDiagram d, ClassifierPresentation pctn) {
		Classifier c = (Classifier)pctn.getModelElement();
		Iterator i = c.getAllAttributes().iterator();
		while (i.hasNext()) {			
			Property p = (Property) i.next();			
			List<Presentation> presentations = (List<Presentation>) (List) ElementUtils.getPresentations(p);

			Iterator<Presentation> iterator = presentations.iterator();

			while(iterator.hasNext()) {

				Presentation pre = iterator.next();

				if(pre instanceof PartPresentation){
					if(((PartPresentation) pre).getOwnerPresentation() == pctn){
						ElementUtils.deleteElement(pre);                     			
					}
				}

			}

		}

		collectPresentationsWithPorts(pctn, d);
	}
	
	/**
	 * Delegates to a CreateModelPresentationCommand run through executeCommand. That command
	 * places the new presentations at point inside parent without fitting them to it, and its
	 * created presentations are returned.
	 */
	@SuppressWarnings("rawtypes")
	private List createPresentations(Set data, Point2D point, RectPresentation parent) {
		DiagramView view = AppContext.EDITING.getCurrentView();
		CreateModelPresentationCommand command = new CreateModelPresentationCommand();
		command.setTargetObjects(data);
		command.setDiagram(getCurrentDiagram(view));
		command.setDragPoint(point);
		command.setParentPresentation(parent);
		command.setFitToParent(false);
		executeCommand(command);
		return command.getPresentations();
	}
	
	/**
	 * Sets the location to the x and y it already has, then refreshes.
	 */
	private void refreshPresentation(ClassifierPresentation pctn) {
		double y = pctn.getY();
		pctn.setLocation(pctn.getX(), y);
		pctn.refresh();
	}
	
	/**
	 * Deletes every child of pctn, not only ports, in one deletePresentations call. Each
	 * PortPresentation's own children are queued just before that port.
	 */
	@SuppressWarnings("rawtypes")
	private void collectPresentationsWithPorts(JomtPresentation pctn, UMLDiagram d) {
		List children = pctn.getChildren();
		List<Presentation> removedPresentations = new ArrayList<Presentation>();		
		for (Object o : children) {
			if(o instanceof PortPresentation) {
				List ports = ((PortPresentation) o).getChildren();
				for (Object p : ports) {
					removedPresentations.add((Presentation)p);						
				}
			}
			
			removedPresentations.add((Presentation)o);				
		}
		ElementUtils.deletePresentations(removedPresentations);
	}

	/**
	 * Null when the view's diagram is not a UMLDiagram.
	 */
	private UMLDiagram getCurrentDiagram(DiagramView view) {
		Diagram dgm = view.getDiagram();
		if (dgm instanceof UMLDiagram) {
			return (UMLDiagram)dgm;
		}
		return null;		
	}
}
