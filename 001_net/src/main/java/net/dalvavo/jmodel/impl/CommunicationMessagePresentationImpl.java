/*
 * Binds a communication message line to the model class named CommunicationMessagePresentation;
 * subclasses pass their own class through the protected constructor, which hands it up the
 * relation line chain.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.CommunicationMessagePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A communication message.
 */
public class CommunicationMessagePresentationImpl extends BinaryRelationPresentationImpl implements CommunicationMessagePresentation {

    public CommunicationMessagePresentationImpl() {
        this(JmodelPackageImpl.eClass("CommunicationMessagePresentation"));
    }

    protected CommunicationMessagePresentationImpl(EClass eClass) {
        super(eClass);
    }
}
