package net.dalvavo.model.extension;

import org.eclipse.emf.ecore.EObject;

/**
 * A rule that keeps a model element in step with another, such as a mind map topic with the
 * class made from it. A rule may refer to the rule it stands for.
 */
public interface SynchronizationRule extends EObject {

	String getName();

	void setName(String name);

	/** The rule this one stands for: the one it refers to, else this rule itself. */
	SynchronizationRule getRule();

	void setRule(SynchronizationRule rule);
}
