/*
 * Concrete join node: the no-argument constructor fetches the JoinNodePresentation metaclass by
 * name, which builds the package on first use.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JoinNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A join node: a bar merging flows.
 */
public class JoinNodePresentationImpl extends ControlNodePresentationImpl implements JoinNodePresentation {

    public JoinNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("JoinNodePresentation"));
    }

    protected JoinNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
