/*
 * Filters a classifier presentation's attributes and operations down to those it shows, in the
 * classifier's own order. Each method reads the presentation's model and returns an empty list
 * when that model is not a classifier. Otherwise it asks the presentation's isShown about each
 * feature. The result is a new list, so changing it changes neither the classifier nor the
 * presentation.
 */
package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

/**
 * The features a classifier's presentation shows in its compartments: those of its classifier
 * that it does not hide.
 */
public final class PresentationFeatures {
    /**
     * Private, so the class is used only through its static methods.
     */
    private PresentationFeatures() {
    }

    public static List<Property> getAttributes(ClassifierPresentation presentation) {
        List<Property> attributes = new ArrayList<Property>();
        if (presentation.getModel() instanceof Classifier) {
            for (Property property : ((Classifier) presentation.getModel()).getAttributes()) {
                if (presentation.isShown(property)) {
                    attributes.add(property);
                }
            }
        }
        return attributes;
    }

    public static List<Operation> getOperations(ClassifierPresentation presentation) {
        List<Operation> operations = new ArrayList<Operation>();
        if (presentation.getModel() instanceof Classifier) {
            for (Operation operation : ((Classifier) presentation.getModel()).getOperations()) {
                if (presentation.isShown(operation)) {
                    operations.add(operation);
                }
            }
        }
        return operations;
    }
}
