/*
 * Chooses the object the inherited property view edits: the classifier inside a ClassifierWrapper
 * source, or null for any other source.
 */
package net.dalvavo.jomt.jcontrol;

import app.ClassifierWrapper;

import org.eclipse.emf.ecore.EObject;

public class OpenClassifierPropertyViewCommand extends OpenNewPropertyViewCommand {

    protected EObject findEditedObject() {
        Object selection = getSource();
        if(selection instanceof ClassifierWrapper) {
            ClassifierWrapper wrapper = (ClassifierWrapper)selection;
            return wrapper.getClassifier();
        }
        return null;
    }
}
