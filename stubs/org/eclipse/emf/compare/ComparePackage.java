// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.compare.impl.CompareFactoryImpl;

/**
 * The metamodel of comparisons, built at class initialisation. Its classes are implemented by the
 * classes of org.eclipse.emf.compare.impl, which {@link #eINSTANCE}'s factory creates.
 */
public final class ComparePackage {
	public static final String eNAME = "compare";

	public static final String eNS_URI = "http://www.eclipse.org/emf/compare";

	public static final String eNS_PREFIX = "compare";

	/**
	 * Typed as EPackage in this stub; in EMF Compare, ComparePackage is an interface that extends
	 * EPackage, and its eINSTANCE has that interface type.
	 */
	public static final EPackage eINSTANCE;

	/**
	 * In this stub the class and feature constants are the EClass, EReference and EAttribute
	 * objects themselves. In EMF Compare's generated package, constants such as COMPARISON and
	 * COMPARISON__MATCHES are int ids, and the metamodel objects are found under
	 * ComparePackage.Literals.
	 */
	public static final EClass COMPARISON;

	public static final EClass MATCH_RESOURCE;

	public static final EClass MATCH;

	public static final EClass DIFF;

	public static final EClass REFERENCE_CHANGE;

	public static final EClass ATTRIBUTE_CHANGE;

	public static final EClass RESOURCE_ATTACHMENT_CHANGE;

	public static final EEnum DIFFERENCE_KIND;

	public static final EEnum DIFFERENCE_SOURCE;

	public static final EEnum DIFFERENCE_STATE;

	public static final EReference COMPARISON__MATCHED_RESOURCES;

	public static final EReference COMPARISON__MATCHES;

	public static final EAttribute COMPARISON__THREE_WAY;

	public static final EAttribute COMPARISON__DIAGNOSTIC;

	public static final EAttribute MATCH_RESOURCE__LEFT_URI;

	public static final EAttribute MATCH_RESOURCE__RIGHT_URI;

	public static final EAttribute MATCH_RESOURCE__ORIGIN_URI;

	public static final EAttribute MATCH_RESOURCE__LEFT;

	public static final EAttribute MATCH_RESOURCE__RIGHT;

	public static final EAttribute MATCH_RESOURCE__ORIGIN;

	public static final EReference MATCH__SUBMATCHES;

	public static final EReference MATCH__LEFT;

	public static final EReference MATCH__RIGHT;

	public static final EReference MATCH__ORIGIN;

	public static final EReference MATCH__DIFFERENCES;

	/** Feature id 0 of Diff. */
	public static final EReference DIFF__MATCH;

	public static final EReference DIFF__REQUIRES;

	public static final EReference DIFF__REQUIRED_BY;

	public static final EReference DIFF__IMPLIES;

	public static final EReference DIFF__IMPLIED_BY;

	public static final EReference DIFF__REFINES;

	public static final EReference DIFF__REFINED_BY;

	public static final EReference DIFF__PRIME_REFINING;

	public static final EAttribute DIFF__KIND;

	public static final EAttribute DIFF__SOURCE;

	/** Feature id 10 of Diff and of its subclasses. */
	public static final EAttribute DIFF__STATE;

	public static final EReference REFERENCE_CHANGE__REFERENCE;

	public static final EReference REFERENCE_CHANGE__VALUE;

	public static final EReference ATTRIBUTE_CHANGE__ATTRIBUTE;

	public static final EAttribute ATTRIBUTE_CHANGE__VALUE;

	public static final EAttribute RESOURCE_ATTACHMENT_CHANGE__RESOURCE_URI;

	private static final EcoreFactory F = EcoreFactory.eINSTANCE;

	private static final EcorePackage E = EcorePackage.eINSTANCE;

	static {
		EPackage p = F.createEPackage();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);

		DIFFERENCE_KIND = enumeration(p, "DifferenceKind", DifferenceKind.values());
		DIFFERENCE_SOURCE = enumeration(p, "DifferenceSource", DifferenceSource.values());
		DIFFERENCE_STATE = enumeration(p, "DifferenceState", DifferenceState.values());
		EDataType resourceType = dataType(p, "Resource", Resource.class);
		EDataType diagnosticType = dataType(p, "Diagnostic", Diagnostic.class);

		// Only these classes and enumerations are defined here, while EMF Compare's metamodel also
		// has others, such as Conflict and Equivalence.
		COMPARISON = eClass(p, "Comparison", Comparison.class);
		MATCH_RESOURCE = eClass(p, "MatchResource", MatchResource.class);
		MATCH = eClass(p, "Match", Match.class);
		DIFF = eClass(p, "Diff", Diff.class);
		REFERENCE_CHANGE = eClass(p, "ReferenceChange", ReferenceChange.class);
		ATTRIBUTE_CHANGE = eClass(p, "AttributeChange", AttributeChange.class);
		RESOURCE_ATTACHMENT_CHANGE = eClass(p, "ResourceAttachmentChange", ResourceAttachmentChange.class);
		REFERENCE_CHANGE.getESuperTypes().add(DIFF);
		ATTRIBUTE_CHANGE.getESuperTypes().add(DIFF);
		RESOURCE_ATTACHMENT_CHANGE.getESuperTypes().add(DIFF);

		COMPARISON__MATCHED_RESOURCES = reference(COMPARISON, "matchedResources", MATCH_RESOURCE, true, true);
		COMPARISON__MATCHES = reference(COMPARISON, "matches", MATCH, true, true);
		COMPARISON__THREE_WAY = attribute(COMPARISON, "threeWay", E.getEBoolean(), false);
		COMPARISON__DIAGNOSTIC = attribute(COMPARISON, "diagnostic", diagnosticType, false);
		COMPARISON__DIAGNOSTIC.setTransient(true);

		MATCH_RESOURCE__LEFT_URI = attribute(MATCH_RESOURCE, "leftURI", E.getEString(), false);
		MATCH_RESOURCE__RIGHT_URI = attribute(MATCH_RESOURCE, "rightURI", E.getEString(), false);
		MATCH_RESOURCE__ORIGIN_URI = attribute(MATCH_RESOURCE, "originURI", E.getEString(), false);
		MATCH_RESOURCE__LEFT = attribute(MATCH_RESOURCE, "left", resourceType, false);
		MATCH_RESOURCE__RIGHT = attribute(MATCH_RESOURCE, "right", resourceType, false);
		MATCH_RESOURCE__ORIGIN = attribute(MATCH_RESOURCE, "origin", resourceType, false);
		MATCH_RESOURCE__LEFT.setTransient(true);
		MATCH_RESOURCE__RIGHT.setTransient(true);
		MATCH_RESOURCE__ORIGIN.setTransient(true);

		MATCH__SUBMATCHES = reference(MATCH, "submatches", MATCH, true, true);
		MATCH__LEFT = reference(MATCH, "left", E.getEObject(), false, false);
		MATCH__RIGHT = reference(MATCH, "right", E.getEObject(), false, false);
		MATCH__ORIGIN = reference(MATCH, "origin", E.getEObject(), false, false);
		MATCH__DIFFERENCES = reference(MATCH, "differences", DIFF, true, true);

		// The order fixes the feature ids: state is feature 10.
		DIFF__MATCH = reference(DIFF, "match", MATCH, false, false);
		DIFF__REQUIRES = reference(DIFF, "requires", DIFF, false, true);
		DIFF__REQUIRED_BY = reference(DIFF, "requiredBy", DIFF, false, true);
		DIFF__IMPLIES = reference(DIFF, "implies", DIFF, false, true);
		DIFF__IMPLIED_BY = reference(DIFF, "impliedBy", DIFF, false, true);
		DIFF__REFINES = reference(DIFF, "refines", DIFF, false, true);
		DIFF__REFINED_BY = reference(DIFF, "refinedBy", DIFF, false, true);
		DIFF__PRIME_REFINING = reference(DIFF, "primeRefining", DIFF, false, false);
		DIFF__KIND = attribute(DIFF, "kind", DIFFERENCE_KIND, false);
		DIFF__SOURCE = attribute(DIFF, "source", DIFFERENCE_SOURCE, false);
		DIFF__STATE = attribute(DIFF, "state", DIFFERENCE_STATE, false);
		opposites(MATCH__DIFFERENCES, DIFF__MATCH);
		opposites(DIFF__REQUIRES, DIFF__REQUIRED_BY);
		opposites(DIFF__IMPLIES, DIFF__IMPLIED_BY);
		opposites(DIFF__REFINES, DIFF__REFINED_BY);

		REFERENCE_CHANGE__REFERENCE = reference(REFERENCE_CHANGE, "reference", E.getEReference(), false, false);
		REFERENCE_CHANGE__VALUE = reference(REFERENCE_CHANGE, "value", E.getEObject(), false, false);
		ATTRIBUTE_CHANGE__ATTRIBUTE = reference(ATTRIBUTE_CHANGE, "attribute", E.getEAttribute(), false, false);
		ATTRIBUTE_CHANGE__VALUE = attribute(ATTRIBUTE_CHANGE, "value", E.getEJavaObject(), false);
		RESOURCE_ATTACHMENT_CHANGE__RESOURCE_URI = attribute(RESOURCE_ATTACHMENT_CHANGE, "resourceURI", E.getEString(), false);

		p.setEFactoryInstance(new CompareFactoryImpl());
		eINSTANCE = p;
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
	}

	private ComparePackage() {
	}

	private static EClass eClass(EPackage p, String name, Class<?> instanceClass) {
		EClass c = F.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		p.getEClassifiers().add(c);
		return c;
	}

	private static EDataType dataType(EPackage p, String name, Class<?> instanceClass) {
		EDataType t = F.createEDataType();
		t.setName(name);
		t.setInstanceClass(instanceClass);
		t.setSerializable(false);
		p.getEClassifiers().add(t);
		return t;
	}

	private static EEnum enumeration(EPackage p, String name, Enumerator[] values) {
		EEnum e = F.createEEnum();
		e.setName(name);
		e.setInstanceClass(values[0].getClass());
		for (Enumerator value : values) {
			EEnumLiteral literal = F.createEEnumLiteral();
			literal.setName(value.getName());
			literal.setLiteral(value.getLiteral());
			literal.setValue(value.getValue());
			literal.setInstance(value);
			e.getELiterals().add(literal);
		}
		p.getEClassifiers().add(e);
		return e;
	}

	private static EAttribute attribute(EClass c, String name, EClassifier type, boolean many) {
		EAttribute a = F.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setUpperBound(many ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
		c.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference reference(EClass c, String name, EClassifier type, boolean containment, boolean many) {
		EReference r = F.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		r.setUpperBound(many ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	private static void opposites(EReference a, EReference b) {
		a.setEOpposite(b);
		b.setEOpposite(a);
	}
}
