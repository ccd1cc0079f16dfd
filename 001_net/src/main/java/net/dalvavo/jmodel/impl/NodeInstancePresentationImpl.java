/*
 * A node instance presentation whose visibility setters both write property flags: setNameVisible
 * skips the inherited path-label handling and writes only name.visibility, and setTypeVisible
 * writes class.name.visibility.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.NodeInstancePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A node instance.
 */
public class NodeInstancePresentationImpl extends LabelPresentationImpl implements NodeInstancePresentation {

    public NodeInstancePresentationImpl() {
        this(JmodelPackageImpl.eClass("NodeInstancePresentation"));
    }

    protected NodeInstancePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setNameVisible(boolean visible) {
        setNameVisibility(visible);
    }

    @Override
    public void setTypeVisible(boolean visible) {
        setClassNameVisibility(visible);
    }
}
