package app.ui;

import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;

import org.eclipse.emf.ecore.EObject;

/**
 * Makes a result for an object of the project model by its kind: a facet or a project. Kinds it
 * does not know, and kinds whose method is not overridden, give null.
 *
 * @param <T> the type of the results
 */
public class EObjectSwitch<T> {

    public T doSwitch(EObject object) {
        if (object instanceof Facet) {
            return createFacetAdapter((Facet) object);
        }
        if (object instanceof Project) {
            return createProjectAdapter((Project) object);
        }
        return null;
    }

    public T createProjectAdapter(Project project) {
        return null;
    }

    public T createFacetAdapter(Facet facet) {
        return null;
    }
}
