package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;
import app.ui.CompartmentSpec;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramViewManager;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class CompartmentUtil {

    /**
     * The stereotype compartments of the element: one for each applied stereotype that has
     * attributes, in the order the stereotypes were applied. The presentation decides nothing
     * here; it is passed so that every label of the shape asks the same way.
     */
    public static List<CompartmentSpec.Entry> getCompartments(Element element, Presentation presentation) {
        List<CompartmentSpec.Entry> compartments = new ArrayList<CompartmentSpec.Entry>();
        if (element == null) {
            return compartments;
        }
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            if (!stereotype.getAllAttributes().isEmpty()) {
                compartments.add(new CompartmentSpec.Entry(stereotype));
            }
        }
        return compartments;
    }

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
