/*
 * Finds a single selected model object as an EObject. toEObject maps each selection entry to an
 * object, isUmlElement filters the result, and findSelectedElement returns the first object that
 * passes, or null.
 */
package app.mindmap.ui;

import com.google.common.collect.Iterables;

import java.util.function.Function;
import java.util.function.Predicate;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import app.ui.property.SelectionQuery;

public class SelectedUmlElementFinder {

	/**
	 * A Project maps to its first EObject element, a Facet to the first EObject in its contents,
	 * and an EObject to itself; anything else maps to null. An empty project or facet also gives
	 * null.
	 */
	private static final Function<Object, EObject> toEObject = target -> {
		if (target instanceof Project) {
			Project project = (Project) target;
			return Iterables.getFirst(ProjectUtil.getElements(project, EObject.class), null);
		}
		if (target instanceof Facet) {
			Facet facet = (Facet) target;
			return Iterables.getFirst(Iterables.filter(facet.getContents(), EObject.class), null);
		}
		if (target instanceof EObject) {
			return (EObject) target;
		}
		return null;
	};

	/**
	 * Diagram elements are tested first and always rejected. A UML element passes only if it is a
	 * package, a behaviored classifier or an interface, while any other EObject passes. A null
	 * input fails every instanceof test and so yields true.
	 */
	private static final Predicate<EObject> isUmlElement = element -> {
		if (element instanceof DiagramElement) {
			return false;
		}
		if (element instanceof Element) {
			return (element instanceof org.eclipse.uml2.uml.Package ||
				element instanceof BehavioredClassifier ||
				element instanceof Interface);
		}
		return true;
	};

	public static EObject findSelectedElement(Widget widget) {
		return Iterables.getFirst(SelectionQuery.findSelected(widget, 1, 1, toEObject.andThen(FilterUtil.where(isUmlElement))), null);
	}
}
