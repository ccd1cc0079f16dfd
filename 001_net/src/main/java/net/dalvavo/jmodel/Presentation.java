package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelElement;
import net.dalvavo.golf.widget.ColorValue;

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

    /** The same as {@link #getModel()}. */
    default EObject getEObject() {
        return getModel();
    }

    /** The presentation this one belongs to (a label's or a compartment's owner), or null. */
    default EObject getOwner() {
        DiagramElement owner = getOwningElement();
        return owner instanceof Presentation ? owner : null;
    }

    /** The same map as {@link #getStyleMap()}. */
    default Map<String, String> getStyles() {
        return getStyleMap();
    }

    /** The same as {@link #hasStyle(String)}. */
    default boolean hasProperty(String key) {
        return hasStyle(key);
    }

    /** The presentations this one lies in, the nearest first. */
    default List<Presentation> getRelatedGroups() {
        List<Presentation> groups = new ArrayList<Presentation>();
        for (DiagramElement e = getOwningElement(); e instanceof Presentation; e = e.getOwningElement()) {
            groups.add((Presentation) e);
        }
        return groups;
    }

    /** The presentations this one holds. */
    default List<Presentation> getRelatedItems() {
        List<Presentation> items = new ArrayList<Presentation>();
        for (DiagramElement e : getOwnedObjects()) {
            if (e instanceof Presentation) {
                items.add((Presentation) e);
            }
        }
        return items;
    }

    /** Sets the font color of the presentation's name (its "font.color" style). */
    default void setNameFontColor(ColorValue color) {
        putFontColor("font.color", color);
    }

    /** Sets the font color of everything the presentation shows below its name. */
    default void setBodyFontColor(ColorValue color) {
        putFontColor("font.color.subitem", color);
    }

    /**
     * Sets the font color stored under a font color key ("font.color" or a key that begins with
     * it); other style keys hold no font color and are left as they are.
     */
    default void setKeyFontColor(String key, ColorValue color) {
        if (key != null && key.startsWith("font.color")) {
            putFontColor(key, color);
        }
    }

    /** Sets the font color of one model element shown inside the presentation. */
    default void setElementFontColor(Element element, ColorValue color) {
        putFontColor(StyleUtil.getFontColorKey(element), color);
    }

    private void putFontColor(String key, ColorValue color) {
        if (color == null) {
            getStyleMap().remove(key);
        } else {
            getStyleMap().put(key, color.toString());
        }
    }
}
