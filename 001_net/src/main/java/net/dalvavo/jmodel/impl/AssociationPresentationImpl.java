/*
 * Presents an association line whose name direction arrow is part of the line itself: the arrow's
 * visibility maps to the line's name direction setting, and its direction maps to the
 * "name.direction" style entry.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationNameDirectionPresentation;
import net.dalvavo.jmodel.Presentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An association line; it draws its name's direction arrow itself.
 */
public class AssociationPresentationImpl extends BinaryRelationPresentationImpl implements AssociationPresentation,
        BinaryRelationNameDirectionPresentation {

    public AssociationPresentationImpl() {
        this(JmodelPackageImpl.eClass("AssociationPresentation"));
    }

    protected AssociationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public java.util.List<Presentation> getRelatedPresentations() {
        java.util.List<Presentation> related = new java.util.ArrayList<Presentation>();
        // Lists the source first, then the target unless it is the same object (as in a self
        // association), then every label of the line.
        if (getSourcePresentation() != null) {
            related.add(getSourcePresentation());
        }
        if (getTargetPresentation() != null && !related.contains(getTargetPresentation())) {
            related.add(getTargetPresentation());
        }
        related.addAll(getLabels());
        return related;
    }

    @Override
    public boolean isVisible() {
        return isNameDirectionVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        setNameDirectionVisible(visible);
    }

    @Override
    public int getDirection() {
        // Only the text "1" reads back as 1; a missing entry or any other stored number, such as
        // 2, reads as 0.
        return "1".equals(getStyleMap().get("name.direction")) ? 1 : 0;
    }

    @Override
    public void setDirection(int direction) {
        getStyleMap().put("name.direction", String.valueOf(direction));
    }
}
