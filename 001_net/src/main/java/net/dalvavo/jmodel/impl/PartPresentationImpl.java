/*
 * Shows a UML property as a labelled part inside a structured classifier, taking the property from
 * the presentation's model. The type presentation is found by walking every object nested in the
 * same diagram. The flag for accepting children is read from a feature, while the composite flag
 * is written into the key=value properties.
 */
package net.dalvavo.jmodel.impl;

import java.util.Iterator;

import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Property;

/**
 * A part: a property of a structured classifier drawn inside it.
 */
public class PartPresentationImpl extends LabelPresentationImpl implements PartPresentation {

    public PartPresentationImpl() {
        this(JmodelPackageImpl.eClass("PartPresentation"));
    }

    protected PartPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public boolean acceptsChildren() {
        // Only a stored Boolean.TRUE counts as true; an unset feature gives false.
        return getBoolean("childrenAccepted");
    }

    @Override
    public Property getProperty() {
        return getModel() instanceof Property ? (Property) getModel() : null;
    }

    @Override
    public Presentation getTypePresentation() {
        Property property = getProperty();
        UMLDiagram diagram = getDiagram();
        if (property == null || property.getType() == null || diagram == null) {
            return null;
        }
        // Walks the whole diagram depth-first and returns the first presentation, other than this
        // one, whose model is the property's type; when several match, the first in containment
        // order wins.
        for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next != this && next instanceof Presentation
                    && ((Presentation) next).getModel() == property.getType()) {
                return (Presentation) next;
            }
        }
        return null;
    }

    @Override
    public void setComposite(boolean composite) {
        // Stored as the text "true" or "false" in the properties map, not as a feature.
        getProperties().put("composite", String.valueOf(composite));
    }
}
