package net.dalvavo.jomt.jcontrol;

import java.util.EventListener;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.uml2.uml.Element;

/**
 * Notified with selected model elements, selected presentations, or a renamed element with its new
 * name.
 */
public interface SelectionListener extends EventListener {

    void onElementsSelected(Element[] selectedModels);

    void onPresentationsSelected(Presentation[] selectedPresentations);

    void onElementRenamed(Element element, String newName);
}
