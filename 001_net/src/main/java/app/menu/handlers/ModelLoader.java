package app.menu.handlers;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

/**
 * Prepares the UML models of a loaded project.
 */
public class ModelLoader {

    /**
     * Registers the UML resource factories and the standard pathmaps (primitive types, profiles)
     * on the resource set, then loads every resource the models refer to.
     */
    public static void load(ResourceSet resourceSet) {
        UMLResourcesUtil.init(resourceSet);
        EcoreUtil.resolveAll(resourceSet);
    }
}
