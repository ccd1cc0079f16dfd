package app.ui.property;

import com.google.common.collect.Iterables;

import java.util.function.Function;
import java.util.function.Predicate;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;

import org.eclipse.uml2.uml.Namespace;

/**
 * Finds the namespace of a selected namespace, project or facet.
 */
public class NamespaceFinder {
	
	/**
	 * Resolves a namespace to itself, and a project or facet to its first namespace. Anything else
	 * resolves to null.
	 */
	private static final Function<Object, Namespace> NAMESPACE_RESOLVER = o -> {
		if (o instanceof Namespace) {
			return (Namespace) o;
		} else if (o instanceof Project) {
			return namespaceOfProject((Project) o);
		} else if (o instanceof Facet) {
			return namespaceOfFacet((Facet) o);
		} else {
			return null;
		}
	};
	
	/**
	 * Find namespace from selected element.
	 * @param selectionResult
	 * @return The {@link Namespace} instance of the selected element.
	 */
	public static Namespace findNamespace(SelectionResult selectionResult) {
		// Returns null when the selection yields no namespace.
		return Iterables.getFirst(
				SelectionUtil.select(selectionResult, 1, 1, NAMESPACE_RESOLVER),
				null);
	}
	
	/**
	 * The type function is applied after resolution, and its result is what is returned.
	 */
	public static <R extends Namespace> R findNamespaceWith(
			SelectionResult selectionResult, Function<? super Namespace, R> type) {
		return Iterables.getFirst(
				SelectionUtil.select(selectionResult, 1, 1, NAMESPACE_RESOLVER.andThen(type)),
				null);
	}
	
	/**
	 * The namespace at the point of a state machine diagram: that of the innermost presentation
	 * containing the point that shows a namespace (a state, a region), else the state machine of
	 * the diagram. The ignored presentation (one being moved, say) and what it contains are left
	 * out; it may be null.
	 */
	public static Namespace findNamespace(UMLStateChartDiagram diagram, Presentation ignored, GeomPoint point) {
		Namespace found = null;
		for (Presentation presentation : diagram.getAllPresentations()) {
			if (!(presentation instanceof RectPresentation) || isWithin(presentation, ignored)) {
				continue;
			}
			RectPresentation rect = (RectPresentation) presentation;
			if (point.getX() >= rect.getMinX() && point.getX() <= rect.getMaxX()
					&& point.getY() >= rect.getMinY() && point.getY() <= rect.getMaxY()
					&& rect.getModel() instanceof Namespace) {
				// parents come before their children, so the last one found is the innermost
				found = (Namespace) rect.getModel();
			}
		}
		if (found != null) {
			return found;
		}
		if (diagram.getStateMachine() != null) {
			return diagram.getStateMachine();
		}
		return diagram.getOwnerElement() instanceof Namespace ? (Namespace) diagram.getOwnerElement() : null;
	}

	private static boolean isWithin(Presentation presentation, Presentation ignored) {
		if (ignored == null) {
			return false;
		}
		for (Presentation p = presentation; p != null;
				p = p instanceof RectPresentation ? ((RectPresentation) p).getParent() : null) {
			if (p == ignored) {
				return true;
			}
		}
		return false;
	}

	public static Namespace namespaceOfProject(Project p) {
		return Iterables.getFirst(ProjectElements.getElements(p, Namespace.class), null);
	}
	
	public static Namespace findProjectNamespace(Project p, Predicate<Namespace> filter) {
		// Returns the first project namespace that passes filter, or null.
		return Iterables.getFirst(Iterables.filter(ProjectElements.getElements(p, Namespace.class), filter::test), null);
	}
	
	public static Namespace namespaceOfFacet(Facet f) {
		return Iterables.getFirst(Iterables.filter(f.getElements(), Namespace.class), null);
	}
	
	public static Namespace findFacetNamespace(Facet f, Predicate<Namespace> filter) {
		return Iterables.getFirst(Iterables.filter(Iterables.filter(f.getElements(), Namespace.class), filter::test), null);
	}
}
