package net.dalvavo.jmodel;

import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * A shape or line that shows a model element on a diagram.
 */
public interface Presentation extends DiagramElement, PresentationElement, ModelElement {

    /** The model element shown, or null for presentations of nothing (notes, frames). */
    EObject getModel();

    /** The model element shown; the same as getModel. */
    EObject getElement();

    /** The model element shown; the same as getModel. */
    EObject getModelElement();

    /** The shown model element as the owner of the compartments drawn for it, or null. */
    Element getOwnerElement();

    /** The presentation this presentation lies in, or null when it lies directly on a diagram. */
    PresentationContainer getContainer();

    /** The presentations linked to this one by relation lines, on both ends. */
    List<Presentation> getConnectedPresentations();

    /** The diagram element this presentation is drawn for, when it is attached to one. */
    DiagramElement getDiagramElement();

    /** Names of the small icons drawn on the presentation. */
    List<String> getMiniIcons();

    /** The stereotypes applied to the model element, by qualified name. */
    Map<String, EObject> getStereotypeMap();

    /** The diagram the presentation lies on, or null while it lies on none. */
    UMLDiagram getDiagram();

    /**
     * The presentations this one links on its diagram: the ends of a line, or the presentations
     * a shape is linked to by lines.
     */
    List<Presentation> getLinkedPresentations();

    /** What a property view edits for this presentation: its model element, or itself. */
    EObject getEditedObject();

    /** The diagram the presentation lies on; the same as getDiagram. */
    UMLDiagram getOwnerDiagram();

    /** The name of the shown model element, or the empty text when it has none. */
    String getName();

    /** The style values of the presentation by key; changes to the map change the presentation. */
    Map<String, String> getStyleMap();

    /** Replaces every style value of the presentation with the given ones. */
    void setStyleMap(Map<String, String> styleMap);

    /** True when the presentation stores a style value under the key. */
    boolean hasStyle(String key);

    /** Takes the presentation off its diagram and clears the references to it. */
    void delete();
}
