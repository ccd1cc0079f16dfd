package app.ui.property;

import app.menu.handlers.StyleLookup;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Makes the shapes and graphical elements of diagrams: a shape of the kind the diagram's own
 * model defines, and the text elements that dropped texts and file names are shown with.
 */
public final class ShapeFactory {

    private static final ShapeFactory INSTANCE = new ShapeFactory();

    private ShapeFactory() {
    }

    public static ShapeFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A new object of the diagram's model for the kind base: the class specific when the
     * diagram's package defines it, else the first concrete subclass of base there (preferring
     * one of specific), else base itself when it is concrete; null when there is none.
     */
    public static Object create(Diagram diagram, EClass base, EClass specific) {
        EPackage diagramPackage = diagram.eClass().getEPackage();
        EClass target = null;
        if (specific != null && !specific.isAbstract() && specific.getEPackage() == diagramPackage) {
            target = specific;
        }
        if (target == null) {
            for (EClassifier classifier : diagramPackage.getEClassifiers()) {
                if (classifier instanceof EClass && !((EClass) classifier).isAbstract()
                        && base.isSuperTypeOf((EClass) classifier)) {
                    EClass candidate = (EClass) classifier;
                    if (target == null || (specific != null && specific.isSuperTypeOf(candidate))) {
                        target = candidate;
                    }
                }
            }
        }
        if (target == null && !base.isAbstract()) {
            target = base;
        }
        return target == null ? null : EcoreUtil.create(target);
    }

    /**
     * A text element of the graphics model showing text within bounds, styled with the
     * diagram's "Text" style.
     */
    public GraphicalElement createElement(Bounds bounds, String text, Diagram diagram) {
        EClassifier textClass = DGPackage.eINSTANCE.getEClassifier("Text");
        if (!(textClass instanceof EClass)) {
            throw new IllegalStateException("The diagram graphics model defines no text element");
        }
        GraphicalElement element = (GraphicalElement) EcoreUtil.create((EClass) textClass);
        set(element, "bounds", bounds);
        set(element, "text", text);
        Style style = StyleLookup.findStyle(diagram, "Text");
        if (style != null) {
            element.getStyles().add(style);
        }
        return element;
    }

    private static void set(GraphicalElement element, String name, Object value) {
        EStructuralFeature feature = element.eClass().getEStructuralFeature(name);
        if (feature != null) {
            element.eSet(feature, value);
        }
    }
}
