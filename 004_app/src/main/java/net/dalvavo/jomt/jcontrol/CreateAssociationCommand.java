/*
 * Builds the UML association for CreateRelationCommand between two classifiers, taken from
 * explicit elements or from the source and target presentations. When the relationship already
 * holds an association it is reused. Otherwise one is created from the first classifier with each
 * end's navigability, aggregation and role; the ends' bounds are cleared, their visibility is
 * unset, and the ends are put back in order. A read-only source swaps the sides before creation.
 * Afterwards, an end whose classifier is an Interface and whose presentation is a
 * ClassifierPresentation is switched to that presentation's sub-presentation of notation type 1.
 */
package net.dalvavo.jomt.jcontrol;

import common.UnsetCommandFactory;
import app.menu.handlers.CommandRunner;

import net.dalvavo.emf.common.ecore.ReadOnlyUtil;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateAssociationCommand extends CreateRelationCommand {

	/**
	 * First refers to the source (from) side and second to the target (to) side, before any swap;
	 * by default neither side is navigable, aggregated or named.
	 */
	protected boolean navigableSecond = false;
	protected boolean navigableFirst = false;
	protected AggregationKind aggregationFirst = AggregationKind.NONE_LITERAL;
	protected AggregationKind aggregationSecond = AggregationKind.NONE_LITERAL;
	protected String roleFirst = null;
	protected String roleSecond = null;

	/**
	 * A missing classifier falls back to the default hooks, which return null here. The filter
	 * supplies the editing domain for the visibility unset commands.
	 */
	public Relationship createAssociation(ModelTransaction filter) {
		Classifier from = null;
		Classifier to = null;
		Classifier[] fromTo = this.getClassifiers();
		from = fromTo[0];
		to = fromTo[1];

		if (from == null) {
			from = this.getDefaultClassifierFirst();
			fromTo[0] = from;
		}

		if (to == null) {
			to = this.getDefaultClassifierSecond();
			fromTo[1] = to;
		}

		Association association = null;
		Relationship relationship = this.getRelationship();
		if (relationship != null && relationship instanceof Association) {
			association = (Association) relationship;
		} else {
			EList<Property> ends;
			// a read-only first classifier swaps the ends
			boolean reversed = ReadOnlyUtil.isReadOnly(from);
			Classifier first;
			Classifier second;
			boolean firstNavigable;
			boolean secondNavigable;
			String firstRole;
			String secondRole;
			AggregationKind firstAggregation;
			AggregationKind secondAggregation;

			// All six per-end settings are swapped together, so each stays with its own
			// classifier.
			if (!reversed) {
				first = from;
				second = to;
				firstNavigable = this.navigableFirst;
				secondNavigable = this.navigableSecond;
				firstRole = this.roleFirst;
				secondRole = this.roleSecond;
				firstAggregation = this.aggregationFirst;
				secondAggregation = this.aggregationSecond;

			} else {
				first = to;
				second = from;
				firstNavigable = this.navigableSecond;
				secondNavigable = this.navigableFirst;
				firstRole = this.roleSecond;
				secondRole = this.roleFirst;
				firstAggregation = this.aggregationSecond;
				secondAggregation = this.aggregationFirst;
			}

			// A read-only classifier is passed as not navigable. Each side's role and aggregation
			// go with the property typed by that side, and the 1..1 bounds given here are removed
			// right below.
			association = first.createAssociation(
					ReadOnlyUtil.isReadOnly(first) ? false : firstNavigable,
					secondAggregation, secondRole == null ? null : secondRole, 1, 1, second,
					ReadOnlyUtil.isReadOnly(second) ? false : secondNavigable,
					firstAggregation, firstRole == null ? null : firstRole, 1, 1);

			if (this.name != null) {
				association.setName(this.name);
			}

			ends = association.getMemberEnds();

			// Clearing the lower and upper values leaves the multiplicity unspecified, and
			// visibility is unset through a command on the filter's domain; navigability is then
			// set from the requested flags alone.
			Property memberEnd1 = ends.get(0);
			memberEnd1.setLowerValue(null);
			memberEnd1.setUpperValue(null);
			CommandRunner.run(UnsetCommandFactory.create(
					filter.getDomain(),
					memberEnd1,
					UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));
			memberEnd1.setIsNavigable(firstNavigable);

			Property memberEnd2 = ends.get(1);
			memberEnd2.setLowerValue(null);
			memberEnd2.setUpperValue(null);
			CommandRunner.run(UnsetCommandFactory.create(
					filter.getDomain(),
					memberEnd2,
					UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));
			memberEnd2.setIsNavigable(secondNavigable);

			// Moving the two member ends back undoes the order change from building on the target
			// side.
			if (reversed) {
				ends.move(0, 1);
			}
		}

		// fromTo also holds any defaulted classifier, so such an end can trigger this too; the
		// switch also happens for a reused association.
		if (fromTo[0] instanceof Interface && this.sourcePresentation instanceof ClassifierPresentation) {
			this.replaceWithChildPresentation(
					(ClassifierPresentation) this.sourcePresentation);
			((ClassifierPresentation) this.sourcePresentation).refresh();
		}
		if (fromTo[1] instanceof Interface && this.targetPresentation instanceof ClassifierPresentation) {
			this.replaceWithChildPresentation(
					(ClassifierPresentation) this.targetPresentation);
			((ClassifierPresentation) this.targetPresentation).refresh();
		}
		return association;
	}

	/**
	 * Hook for subclasses; does nothing here.
	 *
	 * @param p
	 *            a property
	 */
	protected void onPropertyCreated(Property p) {

	}

	/**
	 * Puts the first sub-presentation with notation type 1 in place of the source or the target,
	 * whichever matches the original; nothing changes when no sub-presentation matches. Each
	 * sub-presentation is cast to ClassifierPresentation.
	 */
	private void replaceWithChildPresentation(ClassifierPresentation original) {
		for (Object o : original.getSubPresentations()) {
			if (((ClassifierPresentation) o).getNotationType() == 1) {
				if (original == this.sourcePresentation) {
					this.sourcePresentation = (ClassifierPresentation) o;
				} else {
					this.targetPresentation = (ClassifierPresentation) o;
				}
				break;
			}
		}
	}

	public void setNavigableSecond(boolean navigableOnTo) {
		this.navigableSecond = navigableOnTo;
	}

	public void setNavigableFirst(boolean navigableFromSide) {
		this.navigableFirst = navigableFromSide;
	}

	public void setAggregationFirst(AggregationKind ak) {
		this.aggregationFirst = ak;
	}

	public void setAggregationSecond(AggregationKind ak) {
		this.aggregationSecond = ak;
	}

	public void setRoleFirst(String role) {
		this.roleFirst = role;
	}

	public void setRoleSecond(String role) {
		this.roleSecond = role;
	}

	@Override
	protected boolean isReady() {
		Classifier[] classifiers = this.getClassifiers();
		return !ReadOnlyUtil
				.isReadOnly(classifiers[0]) ||
				!ReadOnlyUtil
				.isReadOnly(classifiers[1]);
	}

	/**
	 * An explicit element wins over a presentation, and a side with neither stays null. Both casts
	 * assume classifiers.
	 */
	protected Classifier[] getClassifiers() {
		Classifier[] arrayOfClassifier = new Classifier[2];
		if (this.sourceElement != null) {
			arrayOfClassifier[0] = (Classifier) this.sourceElement;
		} else if (this.sourcePresentation != null) {
			arrayOfClassifier[0] = (Classifier) this.sourcePresentation
					.getModelElement();
		}
		if (this.targetElement != null) {
			arrayOfClassifier[1] = (Classifier) this.targetElement;
		} else if (this.targetPresentation != null) {
			arrayOfClassifier[1] = (Classifier) this.targetPresentation
					.getModelElement();
		}
		return arrayOfClassifier;
	}

	/**
	 * Subclasses can supply a classifier for a missing end; returning null here leaves that end
	 * missing.
	 */
	protected Classifier getDefaultClassifierFirst() {
		return null;
	}

	protected Classifier getDefaultClassifierSecond() {
		return null;
	}

	@Override
	public Element createElement(ModelTransaction filter) {
		return this.createAssociation(filter);
	}
}
