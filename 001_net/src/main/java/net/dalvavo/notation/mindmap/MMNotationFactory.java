/*
 * Builds mind-map objects. The create method maps each class of the package to its implementation
 * by identity on the class literals, and the typed create methods build each one directly. The
 * package installs this single instance as its factory. Orientation values are turned to and from
 * their enum names, and every other data type goes to EFactoryImpl.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.impl.MMBoundaryShapeImpl;
import net.dalvavo.notation.impl.MMBranchEdgeImpl;
import net.dalvavo.notation.impl.MMDiagramImpl;
import net.dalvavo.notation.impl.MMGraphicalShapeImpl;
import net.dalvavo.notation.impl.MMImageImpl;
import net.dalvavo.notation.impl.MMModelImpl;
import net.dalvavo.notation.impl.MMLabelImpl;
import net.dalvavo.notation.impl.MMLinkEdgeImpl;
import net.dalvavo.notation.impl.MMTopicShapeImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of mind maps.
 */
public final class MMNotationFactory extends EFactoryImpl {

	/**
	 * Created when the class loads. The instance and FACTORY fields below alias it, so all three
	 * fields hold one object.
	 */
	public static final MMNotationFactory eINSTANCE = new MMNotationFactory();

	/** The same factory as {@link #eINSTANCE}. */
	public static final MMNotationFactory instance = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final MMNotationFactory FACTORY = eINSTANCE;

	/**
	 * The constructor is private, so eINSTANCE is the only factory of this class.
	 */
	private MMNotationFactory() {
	}

	@Override
	public EObject create(EClass eClass) {
		// Compared by identity against the package literals. The first read of those literals runs
		// their static block, which registers the mind map package.
		if (eClass == MMNotationPackage.Literals.MM_DIAGRAM) {
			return createMMDiagram();
		}
		if (eClass == MMNotationPackage.Literals.MM_TOPIC_SHAPE) {
			return createMMTopicShape();
		}
		if (eClass == MMNotationPackage.Literals.MM_LABEL) {
			return createLabel();
		}
		if (eClass == MMNotationPackage.Literals.MM_LINK_EDGE) {
			return createLinkEdge();
		}
		if (eClass == MMNotationPackage.Literals.MM_BRANCH_EDGE) {
			return createMMBranchEdge();
		}
		if (eClass == MMNotationPackage.Literals.MM_BOUNDARY_SHAPE) {
			return createMMBoundaryShape();
		}
		if (eClass == MMNotationPackage.Literals.MM_MODEL) {
			return createMMModel();
		}
		if (eClass == MMNotationPackage.Literals.MM_IMAGE) {
			return createMMImage();
		}
		// This class belongs to the notation package but is also listed among this package's
		// classifiers, so it is built here directly.
		if (eClass == NotationPackage.Literals.MM_GRAPHICAL_SHAPE) {
			return new MMGraphicalShapeImpl();
		}
		// Any other class, including one from another package, ends in an exception rather than a
		// null result.
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public MMDiagram createMMDiagram() {
		return new MMDiagramImpl();
	}

	public MMTopicShape createMMTopicShape() {
		return new MMTopicShapeImpl();
	}

	public MMLabel createLabel() {
		return new MMLabelImpl();
	}

	public MMLinkEdge createLinkEdge() {
		return new MMLinkEdgeImpl();
	}

	public MMBranchEdge createMMBranchEdge() {
		return new MMBranchEdgeImpl();
	}

	public MMModel createMMModel() {
		return new MMModelImpl();
	}

	public MMImage createMMImage() {
		return new MMImageImpl();
	}

	public MMBoundaryShape createMMBoundaryShape() {
		return new MMBoundaryShapeImpl();
	}

	/**
	 * The same as {@link #createMMBoundaryShape()}.
	 */
	public MMBoundaryShape createBoundaryShape() {
		return createMMBoundaryShape();
	}

	@Override
	public Object createFromString(EDataType eDataType, String text) {
		if (eDataType == MMNotationPackage.Literals.ORIENTATION) {
			// Surrounding spaces are trimmed, so " LEFT " gives LEFT. An unknown name makes
			// valueOf throw IllegalArgumentException, and null text stays null.
			return text == null ? null : MMOrientationKind.valueOf(text.trim());
		}
		return super.createFromString(eDataType, text);
	}

	@Override
	public String convertToString(EDataType eDataType, Object value) {
		if (eDataType == MMNotationPackage.Literals.ORIENTATION) {
			// Writes the enum's name, so createFromString reads back the same constant.
			return value == null ? null : ((MMOrientationKind) value).name();
		}
		return super.convertToString(eDataType, value);
	}
}
