package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.PrimitiveType;

import net.dalvavo.jmodel.ModelEvent;

/**
 * Finds the classifiers a type can be chosen from besides those of the model.
 */
public final class ClassifierQuery {

    private ClassifierQuery() {
    }

    /**
     * The primitive types of the libraries the project loaded (resources read from "pathmap:"
     * URIs, such as the UML primitive types), in the order found; none without a project.
     */
    public static List<Classifier> findUsableClassifiers(ModelEvent model) {
        List<Classifier> classifiers = new ArrayList<Classifier>();
        EditingDomain domain = model == null ? null : model.getDomain();
        if (domain == null || domain.getResourceSet() == null) {
            return classifiers;
        }
        for (Resource resource : new ArrayList<Resource>(domain.getResourceSet().getResources())) {
            if (resource.getURI() == null || !"pathmap".equals(resource.getURI().scheme())) {
                continue;
            }
            for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();) {
                EObject object = it.next();
                if (object instanceof PrimitiveType && !classifiers.contains(object)) {
                    classifiers.add((PrimitiveType) object);
                }
            }
        }
        return classifiers;
    }
}
