package app.menu.handlers;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * The pane in front in the property view: the element it shows and the row selected in it.
 */
public interface PropertyPanel {

    /** The element the pane shows, or null. */
    EObject getSelectedObject();

    /**
     * The row selected in the pane: the element shown, with the stereotypes selected in the pane
     * (none in a pane that lists no stereotypes); null while no element is shown.
     */
    default PropertyModel getSelectedProperty() {
        EObject shown = getSelectedObject();
        return shown instanceof Element ? new ElementPropertyModel((Element) shown, List.of()) : null;
    }
}
