/*
 * Helpers that create UML models through the UML factory. createModel sets the name only when one
 * is given and nests the model under the parent package. createDefaultModel then passes the
 * unnamed model to ElementAdder.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ElementAdder;

import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;

public class ModelCreator {

    public static Model createModel(org.eclipse.uml2.uml.Package parent, String name) {
        org.eclipse.uml2.uml.Model ret = UMLFactory.eINSTANCE.createModel();
        if (name != null) {
            ret.setName(name);
        }
        // Setting the nesting package is what attaches the new model to the parent.
        ret.setNestingPackage(parent);
        return ret;
    }

    /**
     * Convenient method.
     * - Creates an unnamed model and initializes it.
     */
    public static Model createDefaultModel(org.eclipse.uml2.uml.Package parent) {
        Model newModel = ModelCreator.createModel(parent, null);
        ElementAdder.add(newModel);
        return newModel;
    }
}
