/*
 * Base behavior for every presentation: the shown model element is the first entry of the model
 * element list, and other values are read and written through named features of the presentation's
 * EClass. Features the package maps to a setting key are redirected into the key=value properties
 * list, so eGet, eSet, eIsSet, eUnset and the style map share one storage. Connections are found
 * by scanning the containing diagram for relation lines that end at a presentation, and validation
 * sends problems to the static reporter when one is set. attach swaps the single adapter the
 * presentation keeps on a notifier.
 */
package net.dalvavo.jmodel.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.property.Reporter;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.impl.DiagramElementImpl;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Base of all presentations: diagram elements whose first model element is the one they show.
 * Their other values live in the features of the presentation's class, so a project file stores
 * them as they are.
 */
public class PresentationImpl extends DiagramElementImpl implements Presentation {

    /** Where validate reports; null reports nowhere. */
    public static Reporter reporter;

    /**
     * The EClass is set before anything else because feature, list and the typed getters all look
     * names up in it.
     */
    protected PresentationImpl(EClass eClass) {
        eSetClass(eClass);
    }

    // ----------------------------------------------------------------- feature access

    /** Style features read their value from the style map. */
    @Override
    public Object eGet(org.eclipse.emf.ecore.EStructuralFeature feature, boolean resolve, boolean coreType) {
        // A non-null setting key marks a style feature; its value comes back as the stored string,
        // or null when the key is absent, not as a typed value.
        String key = JmodelPackageImpl.settingKey(feature);
        return key != null ? getStyleMap().get(key) : super.eGet(feature, resolve, coreType);
    }

    /** Style features keep their value in the style map; null removes it. */
    @Override
    public void eSet(org.eclipse.emf.ecore.EStructuralFeature feature, Object newValue) {
        // Values are stored as String.valueOf text, so reading the feature back gives a string,
        // e.g. eSet with 2.5 stores "2.5".
        String key = JmodelPackageImpl.settingKey(feature);
        if (key == null) {
            super.eSet(feature, newValue);
        } else if (newValue == null) {
            getStyleMap().remove(key);
        } else {
            getStyleMap().put(key, String.valueOf(newValue));
        }
    }

    @Override
    public boolean eIsSet(org.eclipse.emf.ecore.EStructuralFeature feature) {
        // For a style feature, set means the key is present in the style map, whatever its text.
        String key = JmodelPackageImpl.settingKey(feature);
        return key != null ? getStyleMap().containsKey(key) : super.eIsSet(feature);
    }

    /** Unsetting a style feature removes its value from the style map. */
    @Override
    public void eUnset(org.eclipse.emf.ecore.EStructuralFeature feature) {
        String key = JmodelPackageImpl.settingKey(feature);
        if (key != null) {
            getStyleMap().remove(key);
        } else {
            super.eUnset(feature);
        }
    }

    /**
     * Named helpers go through eGet and eSet, so a style feature named here also lands in the
     * properties map.
     */
    protected Object get(String featureName) {
        return eGet(feature(featureName));
    }

    protected void set(String featureName, Object value) {
        eSet(feature(featureName), value);
    }

    /**
     * The element type is not checked, so a wrong T fails only when an element is read; the
     * feature must be many-valued or the cast to EList throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    protected <T> EList<T> list(String featureName) {
        return (EList<T>) eGet(feature(featureName));
    }

    /**
     * Anything that is not a Number, including null or a string kept in the style map, reads as 0.
     */
    protected double getDouble(String featureName) {
        Object value = get(featureName);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    protected int getInt(String featureName) {
        Object value = get(featureName);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Only Boolean.TRUE is true; null, a missing value or the string "true" from the style map all
     * give false.
     */
    protected boolean getBoolean(String featureName) {
        return Boolean.TRUE.equals(get(featureName));
    }

    /**
     * Throws IllegalArgumentException naming the class and the feature when the name is unknown,
     * so a misspelt name fails at the call and not later.
     */
    private EStructuralFeature feature(String featureName) {
        EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
        if (feature == null) {
            throw new IllegalArgumentException(eClass().getName() + " has no feature " + featureName);
        }
        return feature;
    }

    /**
     * The presentation's key=value properties as a live map.
     */
    public Map<String, String> getProperties() {
        // A new wrapper is made on each call around the stored properties list.
        return new KeyValueMap(this.<String>list("properties"));
    }

    // ----------------------------------------------------------------- Presentation

    /** The notifier and the adapter the presentation listens with; null when detached. */
    private org.eclipse.emf.common.notify.Notifier attachedNotifier;

    private org.eclipse.emf.common.notify.Adapter attachedAdapter;

    @Override
    public void attach(org.eclipse.emf.common.notify.Notifier notifier, org.eclipse.emf.common.notify.Adapter adapter) {
        // Any earlier adapter is removed from its notifier first, so at most one adapter
        // registered here is active at a time.
        if (attachedNotifier != null && attachedAdapter != null) {
            attachedNotifier.eAdapters().remove(attachedAdapter);
        }
        // Both fields are kept only when notifier and adapter are both non-null; a null in either
        // detaches, e.g. attach(n, null) removes the old adapter and leaves both fields null.
        attachedNotifier = adapter == null ? null : notifier;
        attachedAdapter = notifier == null ? null : adapter;
        if (attachedNotifier != null) {
            attachedNotifier.eAdapters().add(attachedAdapter);
        }
    }

    @Override
    public void notifyChanged(org.eclipse.emf.common.notify.Notifier notifier, Object feature) {
        // The SET notification is built only when some adapter listens; it carries the changed
        // notifier as its new value, and a feature that is not an EStructuralFeature is passed as
        // null.
        if (eNotificationRequired()) {
            eNotify(new org.eclipse.emf.ecore.impl.ENotificationImpl(this, org.eclipse.emf.common.notify.Notification.SET,
                    feature instanceof org.eclipse.emf.ecore.EStructuralFeature ? (org.eclipse.emf.ecore.EStructuralFeature) feature : null,
                    null, notifier));
        }
    }

    @Override
    public EObject getModel() {
        // The first model element is the one shown; any further entries are ignored here.
        return getModelElements().isEmpty() ? null : getModelElements().get(0);
    }

    /**
     * Makes the presentation show the given model element, or nothing for null.
     */
    public void setModel(EObject model) {
        // Clearing first leaves the list with zero or one element after the call.
        getModelElements().clear();
        if (model != null) {
            getModelElements().add(model);
        }
    }

    @Override
    public EObject getElement() {
        return getModel();
    }

    @Override
    public EObject getModelElement() {
        return getModel();
    }

    @Override
    public Element getOwnerElement() {
        EObject model = getModel();
        return model instanceof Element ? (Element) model : null;
    }

    @Override
    public PresentationContainer getContainer() {
        return eContainer() instanceof PresentationContainer ? (PresentationContainer) eContainer() : null;
    }

    @Override
    public List<Presentation> getConnectedPresentations() {
        List<Presentation> connected = new ArrayList<Presentation>();
        for (BinaryRelationPresentation relation : relationsOf(this)) {
            // The end that is not this presentation is taken; a relation whose two ends are both
            // this yields this itself.
            Presentation other = relation.getSourcePresentation() == this ? relation.getTargetPresentation()
                    : relation.getSourcePresentation();
            // Duplicates are dropped, so two lines to the same presentation give one entry, in the
            // order the diagram is walked.
            if (other != null && !connected.contains(other)) {
                connected.add(other);
            }
        }
        return connected;
    }

    @Override
    public DiagramElement getDiagramElement() {
        Object element = get("diagramElement");
        return element instanceof DiagramElement ? (DiagramElement) element : null;
    }

    @Override
    public org.eclipse.emf.common.util.EList<org.eclipse.emf.ecore.EAnnotation> getEAnnotations() {
        return list("eAnnotations");
    }

    @Override
    public List<String> getMiniIcons() {
        return list("miniIcons");
    }

    @Override
    public Map<String, EObject> getStereotypeMap() {
        // LinkedHashMap keeps the order getAppliedStereotypes returns; keys are qualified names
        // and values are the stereotype applications.
        Map<String, EObject> map = new LinkedHashMap<String, EObject>();
        EObject model = getModel();
        if (model instanceof Element) {
            Element element = (Element) model;
            for (Stereotype stereotype : element.getAppliedStereotypes()) {
                map.put(stereotype.getQualifiedName(), element.getStereotypeApplication(stereotype));
            }
        }
        // A read-only snapshot; stereotypes applied later do not appear in it.
        return Collections.unmodifiableMap(map);
    }

    // ----------------------------------------------------------------- helpers for subclasses

    /**
     * The diagram the given presentation lies on, through its containers.
     */
    protected static UMLDiagram diagramOf(EObject presentation) {
        // Starts at the container and not at the object itself, so a diagram asked about itself
        // finds only an enclosing diagram.
        for (EObject container = presentation.eContainer(); container != null; container = container
                .eContainer()) {
            if (container instanceof UMLDiagram) {
                return (UMLDiagram) container;
            }
        }
        return null;
    }

    /**
     * The relation lines on the presentation's diagram that end at it.
     */
    protected static List<BinaryRelationPresentation> relationsOf(Presentation presentation) {
        List<BinaryRelationPresentation> relations = new ArrayList<BinaryRelationPresentation>();
        // A presentation that is not on a diagram has no relations, so an empty list comes back.
        UMLDiagram diagram = diagramOf(presentation);
        if (diagram == null) {
            return relations;
        }
        // Every object nested anywhere in the diagram is checked, so lines inside nested
        // containers count too, and the cost grows with the diagram's size.
        for (java.util.Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof BinaryRelationPresentation) {
                BinaryRelationPresentation relation = (BinaryRelationPresentation) next;
                if (relation.getSourcePresentation() == presentation
                        || relation.getTargetPresentation() == presentation) {
                    relations.add(relation);
                }
            }
        }
        return relations;
    }

    // ----------------------------------------------------------------- validation

    /**
     * Checks that the shown model element belongs to the given document and reports what is
     * wrong to the reporter.
     */
    public void validate(ModelEvent model) {
        EObject element = getModel();
        // Unresolved proxies are reported with their URI; otherwise an element the document does
        // not accept is reported, and a presentation with no model is not checked.
        if (element != null && element.eIsProxy()) {
            report("refers to a model element that cannot be found: " + EcoreUtil.getURI(element));
        } else if (element != null && !model.accepts(element)) {
            report("shows a model element outside the project: " + element);
        }
    }

    protected void report(String problem) {
        if (reporter != null) {
            // The message joins the class name, the presentation's URI fragment and the problem
            // text, each separated by a space.
            reporter.error(eClass().getName() + " " + EcoreUtil.getURI(this).fragment() + " " + problem);
        }
    }

    // ----------------------------------------------------------------- diagram and links

    @Override
    public UMLDiagram getDiagram() {
        return diagramOf(this);
    }

    @Override
    public List<Presentation> getLinkedPresentations() {
        List<Presentation> linked = new ArrayList<Presentation>();
        // A relation line links to its own ends, source first, without repeating an end that is
        // both; other presentations use the lines connected to them.
        if (this instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation relation = (BinaryRelationPresentation) this;
            if (relation.getSourcePresentation() != null) {
                linked.add(relation.getSourcePresentation());
            }
            if (relation.getTargetPresentation() != null && !linked.contains(relation.getTargetPresentation())) {
                linked.add(relation.getTargetPresentation());
            }
            return linked;
        }
        return getConnectedPresentations();
    }

    @Override
    public EObject getEditedObject() {
        EObject model = getModel();
        // Without a model, the presentation itself is what gets edited.
        return model != null ? model : this;
    }

    @Override
    public UMLDiagram getOwnerDiagram() {
        return getDiagram();
    }

    @Override
    public String getName() {
        EObject model = getModel();
        if (model instanceof org.eclipse.uml2.uml.NamedElement) {
            String name = ((org.eclipse.uml2.uml.NamedElement) model).getName();
            // A null name and a model that is not a NamedElement both give the empty string, never
            // null.
            return name == null ? "" : name;
        }
        return "";
    }

    @Override
    public Map<String, String> getStyleMap() {
        // The style map and the properties are the same map, so style keys and other properties
        // share one namespace.
        return getProperties();
    }

    @Override
    public void setStyleMap(Map<String, String> styleMap) {
        Map<String, String> properties = getProperties();
        // Replaces all properties, not only style keys; a null map leaves them empty.
        properties.clear();
        if (styleMap != null) {
            properties.putAll(styleMap);
        }
    }

    @Override
    public boolean hasStyle(String key) {
        return getProperties().containsKey(key);
    }

    @Override
    public void delete() {
        // Removes the presentation from its container and clears references to it and, because of
        // true, to everything it contains.
        EcoreUtil.delete(this, true);
    }
}
