/*
 * Holds a synchronization's source, target and rule as dynamic EMF settings of the SYNCHRONIZATION
 * class, with no Java fields: each getter reads one feature through eGet and each setter writes it
 * through eSet. An unset reference reads as null, and the casts in the getters rely on the
 * features' types.
 */
package net.dalvavo.model.extension.impl;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Synchronization;
import net.dalvavo.model.extension.SynchronizationRule;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Plain implementation of {@link Synchronization}; its values are kept by EMF.
 */
public class SynchronizationImpl extends DynamicEObjectImpl implements Synchronization {

	public SynchronizationImpl() {
		// The class has to be fixed here, because eGet and eSet below look the features up in it
		// and throw for a feature the class does not have.
		super(ExtensionPackage.Literals.SYNCHRONIZATION);
	}

	@Override
	public EObject getSource() {
		return (EObject) eGet(ExtensionPackage.Literals.SYNC_SOURCE);
	}

	@Override
	public void setSource(EObject source) {
		eSet(ExtensionPackage.Literals.SYNC_SOURCE, source);
	}

	@Override
	public EObject getTarget() {
		return (EObject) eGet(ExtensionPackage.Literals.SYNC_TARGET);
	}

	@Override
	public void setTarget(EObject target) {
		eSet(ExtensionPackage.Literals.SYNC_TARGET, target);
	}

	@Override
	public SynchronizationRule getRule() {
		return (SynchronizationRule) eGet(ExtensionPackage.Literals.SYNC_RULE);
	}

	@Override
	public void setRule(SynchronizationRule rule) {
		eSet(ExtensionPackage.Literals.SYNC_RULE, rule);
	}
}
