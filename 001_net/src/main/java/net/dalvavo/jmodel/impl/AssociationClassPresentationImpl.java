/*
 * Presents an association class box that finds its anchor lines among its relations and sizes
 * itself to its content.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import java.util.List;
import java.util.ArrayList;
import net.dalvavo.jmodel.AssociationClassPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * The box of an association class.
 */
public class AssociationClassPresentationImpl extends ClassifierPresentationImpl implements AssociationClassPresentation {

    public AssociationClassPresentationImpl() {
        this(JmodelPackageImpl.eClass("AssociationClassPresentation"));
    }

    protected AssociationClassPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public List<AssociationClassAnchorPresentation> getAnchors() {
        List<AssociationClassAnchorPresentation> anchors = new ArrayList<AssociationClassAnchorPresentation>();
        for (BinaryRelationPresentation relation : getRelations()) {
            // Only anchors whose source is this box count, since setAssociationClass stores the
            // class as the anchor's source; an anchor where this box is the target is skipped.
            if (relation instanceof AssociationClassAnchorPresentation && relation.getSourcePresentation() == this) {
                anchors.add((AssociationClassAnchorPresentation) relation);
            }
        }
        return anchors;
    }

    @Override
    public double getPreferredWidth() {
        // Measures by setting the width to 0, letting fitToContent grow it back to the content,
        // then restoring the old width. For example, content 80 wide with a default width of 120
        // gives 120.
        double width = getWidth();
        setWidth(0);
        fitToContent();
        double preferred = getWidth();
        setWidth(width);
        return Math.max(preferred, getDefaultWidth());
    }

    @Override
    public void autoSize() {
        fitToContent();
    }
}
