/*
 * Creates or reuses a UML dependency for CreateRelationCommand between a source and a target
 * element. Each element comes from its explicit field or, failing that, from its presentation, and
 * reading it from a presentation also connects the relation presentation to that presentation.
 * Unless alwaysCreate is set, a Dependency already held in the relationship is reused. Otherwise
 * the target creates a new dependency on the source, named after the command's name when one is
 * set.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;

public class CreateDependencyCommand extends CreateRelationCommand {

	/**
	 * Whether a new dependency is made even when the relationship already holds one.
	 */
	protected boolean alwaysCreate = false;

	public void setAlwaysCreate(boolean alwaysCreate) {
		this.alwaysCreate = alwaysCreate;
	}

	protected String getDependencyName() {
		return null;
	}

	protected Relationship buildDependency(ModelTransaction filter) {
		NamedElement source = this.getSourceElement();
		NamedElement target = this.getTargetElement();
		// Trace: with alwaysCreate false and no existing dependency, beforeLink runs twice, once
		// in findDependency and once in newDependency; with alwaysCreate true it runs once, after
		// the new dependency exists.
		Dependency dep = alwaysCreate ? null : findDependency(source, target);
		if (dep == null) {
			dep = newDependency(source, target);
		}
		return dep;
	}

	/**
	 * Finds an already created dependency.
	 */
	protected Dependency findDependency(NamedElement source,
			NamedElement target) {
		this.beforeLink(source, target);
		Relationship rel = this.getRelationship();
		if (rel instanceof Dependency) {
			return (Dependency) rel;
		}
		return null;
	}

	protected void beforeLink(NamedElement source, NamedElement target) {
	}

	/**
	 * Create new dependency using both source and target element
	 */
	protected Dependency newDependency(NamedElement source, NamedElement target) {
		// UML2 makes the receiver the client, so the target is the client and the source the
		// supplier.
		Dependency dep = target.createDependency(source);
		if (this.name != null) {
			dep.setName(this.name);
		}
		this.beforeLink(source, target);
		return dep;
	}

	/**
	 * When no explicit target is set, each call connects the relation presentation again;
	 * getTargetEObject calls this as well.
	 */
	public NamedElement getTargetElement() {
		NamedElement element;
		if (this.targetElement != null) {
			element = (NamedElement) this.targetElement;
		} else {
			element = (NamedElement) this.targetPresentation.getModelElement();
			this.relationPresentation.connectTarget(this.targetPresentation);
		}
		return element;
	}

	/**
	 * Same as getTargetElement for the source side, connecting the source presentation on each
	 * call.
	 */
	public NamedElement getSourceElement() {
		NamedElement element;
		if (this.sourceElement != null) {
			element = (NamedElement) this.sourceElement;
		} else {
			element = (NamedElement) this.sourcePresentation.getModelElement();
			this.relationPresentation.connectSource(this.sourcePresentation);
		}
		return element;
	}

	/**
	 * Puts the first sub-presentation with notation type 1 in place of the source or target,
	 * whichever the original is; when none matches, nothing changes.
	 */
	protected void replaceWithChildPresentation(ClassifierPresentation original) {
		for (Object o : original.getSubPresentations()) {
			if (((ClassifierPresentation) o).getNotationType() == 1) {
				if (original == this.sourcePresentation) {
					this.sourcePresentation = ((ClassifierPresentation) o);
				} else {
					this.targetPresentation = ((ClassifierPresentation) o);
				}
				break;
			}
		}
	}

	@Override
	public EObject getSourceEObject() {
		return this.getSourceElement();
	}

	@Override
	public EObject getTargetEObject() {
		return this.getTargetElement();
	}

	@Override
	protected Element createElement(ModelTransaction filter) {
		return this.buildDependency(filter);
	}
}
