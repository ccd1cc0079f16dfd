package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramViewManager;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class CompartmentUtil {


    /**
     * Does nothing when the setting is off or no diagram view is open. Only the first element
     * showing the object is looked at; if it lacks the feature, nothing is set.
     */
    public static <T extends DiagramElement> void showCompartmentIfNeeded(EObject object, EAttribute feature) {
        if (!Messages.INSTANCE.getBoolean("compartment.show_automatically")) {
            return;
        }
        DiagramView dv = DiagramViewManager.getInstance().getCurrentView();
        if (dv == null) {
            return;
        }
        for (DiagramElement element : dv.getDiagramElements()) {
            if (element.getModelElements().contains(object)) {
                if (feature.getEContainingClass().isInstance(element)) {
                    element.eSet(feature, Boolean.TRUE);
                }
                break;
            }
        }
    }
}
