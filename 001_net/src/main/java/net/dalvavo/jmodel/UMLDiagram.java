package net.dalvavo.jmodel;

import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Namespace;

/**
 * A UML diagram: its presentations, the namespace it belongs to and its display settings.
 */
public interface UMLDiagram extends Diagram, ModelObject {

    String getName();

    /** The namespace the diagram belongs to. */
    EObject getOwnerElement();

    void setOwnerNamespace(Namespace namespace);

    /** Display settings such as "attribute.compartment.visibility", by key; the map is live. */
    Map<String, String> getVisibilities();

    /** The same live map as getVisibilities. */
    Map<String, String> getVisibilityMap();

    boolean isEditable();

    /** The presentations placed directly on the diagram; the list is live. */
    List<Presentation> getPresentations();

    /** The namespace the diagram belongs to; the same as getOwnerElement. */
    EObject getOwner();

    /** Every presentation on the diagram, nested ones included, parents before their children. */
    List<Presentation> getAllPresentations();

    /** The display settings; the same live map as getVisibilities. */
    Map<String, String> getProperties();

    /** The same live map as getVisibilities. */
    Map<String, String> getSettings();

    /** One display setting, or null. */
    String getProperty(String key);

    // ----------------------------------------------------------------- further members

    /** Puts the presentation on the diagram, at its top level. */
    default void addPresentation(Presentation presentation) {
        getOwnedElements().add(presentation);
    }

    /** The namespace that owns the diagram; null when it is owned by none. */
    default EObject getNamespace() {
        EObject owner = getOwner();
        return owner instanceof Namespace ? owner : null;
    }

    /** Makes the namespace the diagram's owner; other objects are not owners of diagrams. */
    default void setOwner(EObject owner) {
        if (owner instanceof Namespace) {
            setOwnerNamespace((Namespace) owner);
        }
    }

    /** The same as setOwner. */
    default void updateOwner(EObject owner) {
        setOwner(owner);
    }

    /** The diagram this one is nested in; null for a diagram of its own. */
    default net.dalvavo.dd.di.Diagram getParentDiagram() {
        for (EObject container = eContainer(); container != null; container = container.eContainer()) {
            if (container instanceof net.dalvavo.dd.di.Diagram) {
                return (net.dalvavo.dd.di.Diagram) container;
            }
        }
        return null;
    }

    /** The diagram's settings; the same as getVisibilities. */
    default Map<String, String> getPropertyMap() {
        return getVisibilities();
    }

    /** The same as getVisibilities. */
    default Map<String, String> getStyleMap() {
        return getVisibilities();
    }

    /** The value of the diagram's setting; null when it is not set. */
    default String getPropertyValue(String key) {
        return getVisibilities().get(key);
    }

    /** Notes that the view shows the diagram. */
    void addView(net.dalvavo.jomt.jview.DiagramView view);

    /** Notes that the view no longer shows the diagram. */
    void removeView(net.dalvavo.jomt.jview.DiagramView view);

    /** The value of the diagram's style setting; null when it is not set. */
    default String getStyle(String key) {
        return getStyleMap().get(key);
    }

    /** Sets the diagram's style setting. */
    default void setStyle(String key, String value) {
        getStyleMap().put(key, value);
    }
}
