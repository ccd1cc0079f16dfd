// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.impl.DiffImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The metamodel of the UML-level differences, built at class initialisation.
 */
public final class UMLComparePackage {
	public static final String eNS_URI = "http://www.eclipse.org/emf/compare/uml2";

	public static final EPackage eINSTANCE;

	public static final EClass UML_DIFF;

	public static final EReference UML_DIFF__DISCRIMINANT;

	public static final EClass STEREOTYPE_APPLICATION_CHANGE;

	public static final EClass MULTIPLICITY_ELEMENT_CHANGE;

	public static final EClass OPAQUE_ELEMENT_BODY_CHANGE;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage p = f.createEPackage();
		p.setName("uml2compare");
		p.setNsURI(eNS_URI);
		p.setNsPrefix("uml2compare");
		UML_DIFF = f.createEClass();
		UML_DIFF.setName("UMLDiff");
		UML_DIFF.setAbstract(true);
		UML_DIFF.setInstanceClass(UMLDiff.class);
		UML_DIFF.getESuperTypes().add(ComparePackage.DIFF);
		p.getEClassifiers().add(UML_DIFF);
		UML_DIFF__DISCRIMINANT = f.createEReference();
		UML_DIFF__DISCRIMINANT.setName("discriminant");
		UML_DIFF__DISCRIMINANT.setEType(EcorePackage.Literals.EOBJECT);
		UML_DIFF.getEStructuralFeatures().add(UML_DIFF__DISCRIMINANT);
		// This stub defines only three concrete UML difference classes; the real package has more
		// kinds of UML differences, such as association and profile application changes.
		STEREOTYPE_APPLICATION_CHANGE = subclass(p, "StereotypeApplicationChange", StereotypeApplicationChange.class);
		MULTIPLICITY_ELEMENT_CHANGE = subclass(p, "MultiplicityElementChange", MultiplicityElementChange.class);
		OPAQUE_ELEMENT_BODY_CHANGE = subclass(p, "OpaqueElementBodyChange", OpaqueElementBodyChange.class);
		p.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				if (eClass == STEREOTYPE_APPLICATION_CHANGE) {
					return new StereotypeApplicationChangeImpl();
				} else if (eClass == MULTIPLICITY_ELEMENT_CHANGE) {
					return new MultiplicityElementChangeImpl();
				} else if (eClass == OPAQUE_ELEMENT_BODY_CHANGE) {
					return new OpaqueElementBodyChangeImpl();
				}
				return super.create(eClass);
			}
		});
		eINSTANCE = p;
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
	}

	private UMLComparePackage() {
	}

	private static EClass subclass(EPackage p, String name, Class<?> instanceClass) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		c.getESuperTypes().add(UML_DIFF);
		p.getEClassifiers().add(c);
		return c;
	}

	/** Base of the UML-level differences. */
	public abstract static class UMLDiffImpl extends DiffImpl implements UMLDiff {
		protected UMLDiffImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public EObject getDiscriminant() {
			return get(UML_DIFF__DISCRIMINANT);
		}

		@Override
		public void setDiscriminant(EObject value) {
			set(UML_DIFF__DISCRIMINANT, value);
		}
	}

	public static class StereotypeApplicationChangeImpl extends UMLDiffImpl implements StereotypeApplicationChange {
		public StereotypeApplicationChangeImpl() {
			super(STEREOTYPE_APPLICATION_CHANGE);
		}
	}

	public static class MultiplicityElementChangeImpl extends UMLDiffImpl implements MultiplicityElementChange {
		public MultiplicityElementChangeImpl() {
			super(MULTIPLICITY_ELEMENT_CHANGE);
		}
	}

	public static class OpaqueElementBodyChangeImpl extends UMLDiffImpl implements OpaqueElementBodyChange {
		public OpaqueElementBodyChangeImpl() {
			super(OPAQUE_ELEMENT_BODY_CHANGE);
		}
	}
}
