package app.ui.property;

import org.eclipse.emf.ecore.EStructuralFeature;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

/**
 * States of diagram elements.
 */
public final class ElementStates {

    private ElementStates() {
    }

    /**
     * True for an element that is not shown: a shape set invisible, or an element whose
     * "visible" feature is false.
     */
    public static boolean isHidden(DiagramElement element) {
        if (element instanceof Shape) {
            return !((Shape) element).isVisible();
        }
        EStructuralFeature visible = element.eClass().getEStructuralFeature("visible");
        return visible != null && Boolean.FALSE.equals(element.eGet(visible));
    }
}
