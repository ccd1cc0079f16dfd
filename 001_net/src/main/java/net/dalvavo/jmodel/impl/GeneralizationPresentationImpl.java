/*
 * Maps the subtype and supertype onto the line's source and target ends. Group membership is kept
 * through static helpers on CompositeJomtPresentationImpl, not in a field of this class. Three
 * methods are aliases: getGeneralizationGroup of getGroup, isInGroup of isGrouped, and ungroup of
 * setGroup(null).
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.Presentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A generalization line.
 */
public class GeneralizationPresentationImpl extends BinaryRelationPresentationImpl implements GeneralizationPresentation {

    public GeneralizationPresentationImpl() {
        this(JmodelPackageImpl.eClass("GeneralizationPresentation"));
    }

    protected GeneralizationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setSubPresentation(Presentation sub) {
        setSourcePresentation(sub);
    }

    @Override
    public void setSuperPresentation(Presentation sup) {
        setTargetPresentation(sup);
    }

    @Override
    public GeneralizationGroupPresentation getGroup() {
        // The cast throws ClassCastException if the recorded group is not a
        // GeneralizationGroupPresentation, while null passes through and means not grouped.
        return (GeneralizationGroupPresentation) CompositeJomtPresentationImpl.groupOf(this);
    }

    @Override
    public GeneralizationGroupPresentation getGeneralizationGroup() {
        return getGroup();
    }

    @Override
    public void setGroup(GeneralizationGroupPresentation group) {
        CompositeJomtPresentationImpl.setGroupOf(this, group);
    }

    @Override
    public boolean isGrouped() {
        return getGroup() != null;
    }

    @Override
    public boolean isInGroup() {
        return isGrouped();
    }

    @Override
    public void ungroup() {
        setGroup(null);
    }
}
