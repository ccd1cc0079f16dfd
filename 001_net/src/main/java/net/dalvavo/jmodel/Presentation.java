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
public interface Presentation extends DiagramElement, PresentationElement, ModelElement, net.dalvavo.golf.model.ModelObject,
        net.dalvavo.golf.model.IStyleMapOwner, app.SelectedPresentation, app.ElementHolder {

    /** The model element shown, or null for presentations of nothing (notes, frames). */
    EObject getModel();

    /** The model element shown; the same as getModel. */
    EObject getElement();

    /** The model element shown; the same as getModel. */
    EObject getModelElement();

    /** The shown model element as the owner of the compartments drawn for it, or null. */
    Element getOwnerElement();

    /**
     * Listens to the notifier with the adapter, after removing the adapter it was attached with
     * before; null for either only detaches the presentation.
     */
    void attach(org.eclipse.emf.common.notify.Notifier notifier, org.eclipse.emf.common.notify.Adapter adapter);

    /** Tells the listeners of the presentation that it changed, so that it is drawn again. */
    void notifyChanged(org.eclipse.emf.common.notify.Notifier notifier, Object feature);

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
    default Presentation getOwner() {
        DiagramElement owner = getOwningElement();
        return owner instanceof Presentation ? (Presentation) owner : null;
    }

    /** A copy of {@link #getStyleMap()}: the copied style, which the copy style command trims. */
    default Map<String, String> getStyles() {
        return new java.util.HashMap<String, String>(getStyleMap());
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

    // ----------------------------------------------------------------- further views of the same

    /** The diagram the presentation lies on; the same as getDiagram. */
    default UMLDiagram getContainingDiagram() {
        return getDiagram();
    }

    /** The same as getDiagram. */
    default UMLDiagram getUMLDiagram() {
        return getDiagram();
    }

    /** The same as getModel. */
    default EObject getModelObject() {
        return getModel();
    }

    /** Makes the presentation show the given model element, or nothing for null. */
    void setModel(EObject model);

    /** True when the presentation shows the element, as its main element or beside it. */
    default boolean containsElement(Element element) {
        return getModelElements().contains(element);
    }

    /** Makes the presentation also show the element (a member it lists, for example). */
    default void bindElement(EObject element) {
        if (element != null && !getModelElements().contains(element)) {
            getModelElements().add(element);
        }
    }

    /** Puts the presentation on the diagram, at its top level. */
    default void attachTo(UMLDiagram diagram) {
        diagram.getOwnedElements().add(this);
    }

    /** Nests the presentation in the owner, as setOwner does. */
    default void attachTo(Presentation owner) {
        setOwner(owner);
    }

    /**
     * Nests the presentation in the owner; null puts it back on its diagram's top level.
     */
    default void setOwner(Presentation owner) {
        if (owner != null) {
            owner.getOwnedObjects().add(this);
            return;
        }
        UMLDiagram diagram = getDiagram();
        if (diagram != null && eContainer() != diagram) {
            diagram.getOwnedElements().add(this);
        }
    }

    /** The smallest rectangle holding the presentation; empty for one without a place. */
    default net.dalvavo.golf.geom2D.Rect getBounds() {
        return new net.dalvavo.golf.geom2D.Rect();
    }

    /** The relation lines on the presentation's diagram that end at it. */
    default List<BinaryRelationPresentation> getAttachedRelations() {
        List<BinaryRelationPresentation> relations = new ArrayList<BinaryRelationPresentation>();
        UMLDiagram diagram = getDiagram();
        if (diagram == null) {
            return relations;
        }
        for (java.util.Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject object = it.next();
            if (object instanceof BinaryRelationPresentation && object != this) {
                BinaryRelationPresentation relation = (BinaryRelationPresentation) object;
                if (relation.getSourcePresentation() == this || relation.getTargetPresentation() == this) {
                    relations.add(relation);
                }
            }
        }
        return relations;
    }

    /** The lines attached to the presentation; they follow it when it moves. */
    default List<Presentation> getAttachedPresentations() {
        return new ArrayList<Presentation>(getAttachedRelations());
    }

    /** The presentations that depend on this one: the lines attached to it and those nested in it. */
    default List<Presentation> getDependents() {
        List<Presentation> dependents = new ArrayList<Presentation>(getAttachedRelations());
        dependents.addAll(getRelatedItems());
        return dependents;
    }

    /** The presentations this one depends on: the ends of a line, the presentation it is nested in. */
    default List<Presentation> getDependees() {
        List<Presentation> dependees = new ArrayList<Presentation>(getEnds());
        if (getOwningElement() instanceof Presentation) {
            dependees.add((Presentation) getOwningElement());
        }
        return dependees;
    }

    /** The ends of a line (source, then target); none for other presentations. */
    default List<Presentation> getEnds() {
        List<Presentation> ends = new ArrayList<Presentation>();
        if (this instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation relation = (BinaryRelationPresentation) this;
            if (relation.getSourcePresentation() != null) {
                ends.add(relation.getSourcePresentation());
            }
            if (relation.getTargetPresentation() != null) {
                ends.add(relation.getTargetPresentation());
            }
        }
        return ends;
    }

    /** The presentations linked to this one by lines; the same as getLinkedPresentations. */
    default List<? extends Presentation> getLinks() {
        return getLinkedPresentations();
    }

    /** The presentations nested in this one. */
    default List<Presentation> getChildPresentations() {
        return getRelatedItems();
    }

    /** The names of the small icons shown on the presentation; the same as getMiniIcons. */
    default List<String> getIconNames() {
        return getMiniIcons();
    }

    /** Removes the small icon at the index. */
    default void removeIcon(int index) {
        getMiniIcons().remove(index);
    }

    /** The same as removeIcon. */
    default void removeIconProperty(int index) {
        removeIcon(index);
    }

    /** Sets the image resource the presentation is drawn with; null for the default drawing. */
    default void setIconResource(String resource) {
        if (resource == null) {
            getStyleMap().remove("icon.resource");
        } else {
            getStyleMap().put("icon.resource", resource);
        }
    }

    /** The icons of the stereotypes applied to the model element (UML images). */
    default List<EObject> getIcons() {
        List<EObject> icons = new ArrayList<EObject>();
        if (getModel() instanceof Element) {
            for (org.eclipse.uml2.uml.Stereotype stereotype : ((Element) getModel()).getAppliedStereotypes()) {
                icons.addAll(stereotype.getIcons());
            }
        }
        return icons;
    }

    /** The annotations kept with the presentation (notes of other tools, anchors of notes). */
    org.eclipse.emf.common.util.EList<org.eclipse.emf.ecore.EAnnotation> getEAnnotations();

    /** The annotation with the given source kept with the presentation, or null. */
    default org.eclipse.emf.ecore.EAnnotation getEAnnotation(String source) {
        for (EObject content : eContents()) {
            if (content instanceof org.eclipse.emf.ecore.EAnnotation
                    && java.util.Objects.equals(((org.eclipse.emf.ecore.EAnnotation) content).getSource(), source)) {
                return (org.eclipse.emf.ecore.EAnnotation) content;
            }
        }
        return null;
    }

    /** True unless the model element the presentation shows has been deleted. */
    default boolean isValid() {
        EObject model = getModel();
        return model == null || model.eResource() != null;
    }

    /** Whether the presentation shows values of the given style key; every key by default. */
    @Override
    default boolean supportsStyle(String key) {
        return true;
    }

    /** A presentation is drawn by the diagram view from its style map, not by a graphical element: none. */
    @Override
    default net.dalvavo.dd.dg.GraphicalElement getGraphicalElement() {
        return null;
    }

    // ----------------------------------------------------------------- stereotypes shown

    default boolean isStereotypeVisible() {
        return !"false".equals(getStyleMap().get("stereotype.visibility"));
    }

    default void setStereotypeVisible(boolean visible) {
        getStyleMap().put("stereotype.visibility", String.valueOf(visible));
    }

    /** Whether the tagged values of the applied stereotypes are shown; they are not by default. */
    default boolean isStereotypeAttributeVisible() {
        return "true".equals(getStyleMap().get("stereotype.attribute.visibility"));
    }

    default void setStereotypeAttributeVisible(boolean visible) {
        getStyleMap().put("stereotype.attribute.visibility", String.valueOf(visible));
    }

    /** Whether the stereotype of the given name (or id) is shown; each is unless hidden. */
    default boolean isStereotypeNameVisible(String name) {
        return !"false".equals(getStyleMap().get("stereotype.visibility." + name));
    }

    /** The same as isStereotypeNameVisible. */
    default boolean isStereotypeNameSelected(String name) {
        return isStereotypeNameVisible(name);
    }

    default void setStereotypeVisibility(String name, boolean visible) {
        getStyleMap().put("stereotype.visibility." + name, String.valueOf(visible));
    }

    default boolean isStereotypeVisible(org.eclipse.uml2.uml.Stereotype stereotype) {
        return stereotype != null && isStereotypeNameVisible(stereotype.getQualifiedName());
    }

    /** The same as isStereotypeVisible(Stereotype). */
    default boolean isStereotypeSelected(org.eclipse.uml2.uml.Stereotype stereotype) {
        return isStereotypeVisible(stereotype);
    }

    /**
     * Sets where a line meets its ends, as shares of their width and height; null leaves the
     * middle.
     */
    default void setAnchors(java.awt.geom.Point2D sourceAnchor, java.awt.geom.Point2D targetAnchor) {
        anchor("source.ratio", sourceAnchor);
        anchor("target.ratio", targetAnchor);
    }

    private void anchor(String key, java.awt.geom.Point2D ratio) {
        if (ratio == null) {
            getStyleMap().remove(key);
        } else {
            getStyleMap().put(key, ratio.getX() + "," + ratio.getY());
        }
    }

    /** Shows or hides the stereotypes ("true" or "false"). */
    default void setStereotypeVisibility(String visibility) {
        getStyleMap().put("stereotype.visibility", visibility);
    }

    /** The same as setStereotypeVisible. */
    default void setStereotypeVisibility(boolean visible) {
        setStereotypeVisible(visible);
    }

    /** Shows or hides the stereotypes ("true" or "false"). */
    default void setStereotypeVisible(String visibility) {
        getStyleMap().put("stereotype.visibility", visibility);
    }
}
