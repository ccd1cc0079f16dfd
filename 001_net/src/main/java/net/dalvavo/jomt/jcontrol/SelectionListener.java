package net.dalvavo.jomt.jcontrol;

import java.util.EventListener;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.uml2.uml.Element;

/**
 * Notified with selected model elements, selected presentations, or a renamed element with its new
 * name, with a changed selection of a view, or with the changed elements of a model; a listener
 * overrides the ones it needs.
 */
public interface SelectionListener extends EventListener, ModelChangeListener {

    default void onElementsSelected(Element[] selectedModels) {
    }

    default void onPresentationsSelected(Presentation[] selectedPresentations) {
    }

    default void onElementRenamed(Element element, String newName) {
    }

    /** The selection of a view changed. */
    default void selectionChanged(SelectionEvent event) {
    }

    /** Elements of the model the listener is added to changed. */
    default void handleNotifications(ModelElementEvent event) {
    }

    @Override
    default void onElementChanged(ModelElementEvent event) {
        handleNotifications(event);
    }
}
