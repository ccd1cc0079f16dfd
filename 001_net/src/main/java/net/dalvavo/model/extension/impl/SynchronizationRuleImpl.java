/*
 * Keeps a rule's name and the rule it points to as dynamic EMF settings of the
 * SYNCHRONIZATION_RULE class, read and written through eGet and eSet.
 */
package net.dalvavo.model.extension.impl;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.SynchronizationRule;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Plain implementation of {@link SynchronizationRule}; its values are kept by EMF.
 */
public class SynchronizationRuleImpl extends DynamicEObjectImpl implements SynchronizationRule {

	public SynchronizationRuleImpl() {
		super(ExtensionPackage.Literals.SYNCHRONIZATION_RULE);
	}

	@Override
	public String getName() {
		return (String) eGet(ExtensionPackage.Literals.SYNCHRONIZATION_RULE__NAME);
	}

	@Override
	public void setName(String name) {
		eSet(ExtensionPackage.Literals.SYNCHRONIZATION_RULE__NAME, name);
	}

	@Override
	public SynchronizationRule getRule() {
		SynchronizationRule rule = (SynchronizationRule) eGet(ExtensionPackage.Literals.SYNCHRONIZATION_RULE__RULE);
		// With no rule set, or after setRule(null), the rule answers itself, so callers of getRule
		// never get null and can always follow the result.
		return rule == null ? this : rule;
	}

	@Override
	public void setRule(SynchronizationRule rule) {
		eSet(ExtensionPackage.Literals.SYNCHRONIZATION_RULE__RULE, rule);
	}

	@Override
	public String toString() {
		String name = getName();
		// A nameless rule prints as an empty string rather than the text null that concatenating a
		// null name would give.
		return name == null ? "" : name;
	}
}
