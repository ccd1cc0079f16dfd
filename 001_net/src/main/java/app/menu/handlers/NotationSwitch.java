package app.menu.handlers;

import java.util.List;

import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Switches over the line constraints of the notation model. {@link #CONTROL_POINTS} gives the
 * live list of control points of a curve or right-angle line, and null for a straight line, which
 * has none.
 */
public class NotationSwitch extends Switch<Object> {
    private static final String CONTROL_POINTS_FEATURE = "controlPoints";

    /** Gives the control-point list of a line constraint. */
    public static final NotationSwitch CONTROL_POINTS = new NotationSwitch();

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        return ePackage == NotationPackage.eINSTANCE;
    }

    @Override
    protected Object doSwitch(int classifierID, EObject theEObject) {
        return controlPoints(theEObject.eClass(), theEObject);
    }

    @Override
    protected Object doSwitch(EClass theEClass, EObject theEObject) {
        return controlPoints(theEClass, theEObject);
    }

    private Object controlPoints(EClass eClass, EObject object) {
        EStructuralFeature feature = eClass.getEStructuralFeature(CONTROL_POINTS_FEATURE);
        if (feature == null || !feature.isMany()) {
            return defaultCase(object);
        }
        return (List<?>) object.eGet(feature);
    }

    @Override
    public Object defaultCase(EObject object) {
        return null;
    }
}
