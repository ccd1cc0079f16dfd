/*
 * Stores a connector line's end kind as a string property that holds the kind's literal.
 */
package net.dalvavo.jmodel.impl;

import org.eclipse.uml2.uml.VisibilityKind;
import net.dalvavo.jmodel.ConnectorPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A connector line.
 */
public class ConnectorPresentationImpl extends BinaryRelationPresentationImpl implements ConnectorPresentation {

    public ConnectorPresentationImpl() {
        this(JmodelPackageImpl.eClass("ConnectorPresentation"));
    }

    protected ConnectorPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setEndKind(VisibilityKind endKind) {
        // A null kind removes the property entirely instead of storing an empty value.
        if (endKind == null) {
            getProperties().remove("end.kind");
        } else {
            getProperties().put("end.kind", endKind.getLiteral());
        }
    }
}
