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
}
