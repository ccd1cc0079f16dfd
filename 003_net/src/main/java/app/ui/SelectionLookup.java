/*
 * Static helpers that turn the selection into a project, a diagram or a model object for the menu
 * handlers. Each finder passes a resolver function to SelectionUtil.select with the same bounds
 * (1, 1) and returns the first result or null. A project is resolved directly or through a facet.
 * A model object is taken from a project's or facet's contents, or is the selected EObject itself.
 * getWindowOf finds the frame that holds a view's widget.
 */
package app.ui;

import com.google.common.collect.Iterables;

import java.util.Iterator;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetContents;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectLookup;

import org.eclipse.emf.ecore.EObject;
import net.dalvavo.jomt.jutil.SelectionUtil;

/**
 * To resolve selected objects
 *
 */
public class SelectionLookup {
  /**
   * A facet resolves to its project only when exactly one of the project's facets resolves to a
   * non-null, non-hidden value. For example, a project with two visible facets gives null, so the
   * project menus stay hidden for a facet selection.
   */
  private static Function<Object, Project> projectResolver = o -> {
    if (o instanceof Project) {
      return (Project) o;
    } else if (o instanceof Facet) {
      Project prj = ProjectLookup.projectOf((Facet) o);
      return prj.getFacets().stream().map(Facet.Resolver.INSTANCE::resolve)
          .filter(p -> p != null && !p.isHidden())
          .count() == 1 ? prj : null;
    }
    return null;
  };

  /**
   * @return the project selected
   */
  public static Project findProject(Selection v) {
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, projectResolver), null);
  }

  /**
   * @return the result of specified function if a project selected
   */
  public static <R extends Project> R findProjectBy(Selection v, Function<? super Project, R> mapper) {
    // The mapper runs on the resolver's result, so it sees only values that came through
    // projectResolver.
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, projectResolver.andThen(mapper)), null);
  }

  /**
   * @return the diagram selected
   */
  public static Diagram findDiagram(Selection v) {
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, ClassUtil.ofType(Diagram.class)), null);
  }

  /**
   * @return the result of specified function if a diagram selected
   */
  public static <R extends Diagram> R findDiagramBy(Selection v, Function<? super Diagram, R> mapper) {
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, ClassUtil.ofType(Diagram.class).andThen(mapper)), null);
  }

  /**
   * For a project, the result is the first EObject of the first facet that has any contents;
   * facets with empty contents are skipped. A facet gives its own first EObject. Any other
   * non-EObject gives null.
   */
  private static Function<Object, EObject> eObjectResolver = o -> {
    if (o instanceof Project) {
      for (Facet p : ((Project) o).getFacets()) {
        for (Iterator<EObject> i = FacetContents.contentsOf(p, EObject.class); i.hasNext();) {
          return i.next();
        }
      }
    } else if (o instanceof Facet) {
      for (Iterator<EObject> i = FacetContents.contentsOf((Facet) o, EObject.class); i.hasNext();) {
        return i.next();
      }
    } else if (o instanceof EObject) {
      return (EObject) o;
    }
    return null;
  };

  /**
   * @return EObject of selected project or facet or element
   */
  public static EObject findModelObject(Selection v) {
    return Iterables.getFirst(SelectionUtil.select(v, 1, 1, eObjectResolver), null);
  }

  public static JFrame getWindowOf(InteractiveView g) {
    // SwingUtilities returns null when the component is not inside any window.
    return (JFrame) SwingUtilities.getWindowAncestor(g.getComponent2().getComponent());
  }
}
