package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.Presentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An association line.
 */
public class AssociationPresentationImpl extends BinaryRelationPresentationImpl implements AssociationPresentation {

    public AssociationPresentationImpl() {
        this(JmodelPackageImpl.eClass("AssociationPresentation"));
    }

    protected AssociationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public java.util.List<Presentation> getRelatedPresentations() {
        java.util.List<Presentation> related = new java.util.ArrayList<Presentation>();
        if (getSourcePresentation() != null) {
            related.add(getSourcePresentation());
        }
        if (getTargetPresentation() != null && !related.contains(getTargetPresentation())) {
            related.add(getTargetPresentation());
        }
        related.addAll(getLabels());
        return related;
    }
}
