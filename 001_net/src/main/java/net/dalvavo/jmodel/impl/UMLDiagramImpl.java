/*
 * Stores a UML diagram as a DI diagram: the root element is the owning namespace, the owned
 * objects are the presentations, and display settings live as key=value strings in the
 * visibilities feature, read through a KeyValueMap. eGet, eSet, eIsSet and eUnset send every
 * feature for which JmodelPackageImpl.settingKey gives a key to that map instead of to the
 * feature, so subclasses that read features through get see the same values. Views that show the
 * diagram join through addView and leave through removeView.
 */
package net.dalvavo.jmodel.impl;

import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.impl.DiagramImpl;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Namespace;

/**
 * Base of UML diagrams: a diagram whose root element is the namespace it belongs to and whose
 * owned elements are the presentations placed on it, with display settings as key=value entries.
 */
public abstract class UMLDiagramImpl extends DiagramImpl implements UMLDiagram {

    protected UMLDiagramImpl(EClass eClass) {
        eSetClass(eClass);
    }

    /** Display-setting features read their value from the diagram's settings. */
    @Override
    public Object eGet(org.eclipse.emf.ecore.EStructuralFeature feature, boolean resolve, boolean coreType) {
        // With a settings key, the value comes from the map, else from the feature's default
        // literal, and Boolean.valueOf turns it into a boolean: an entry "false" gives false even
        // when the default is "true", and a missing entry with no default gives false.
        String key = JmodelPackageImpl.settingKey(feature);
        if (key != null) {
            String value = getVisibilities().get(key);
            return Boolean.valueOf(value != null ? value : feature.getDefaultValueLiteral());
        }
        return super.eGet(feature, resolve, coreType);
    }

    /** Display-setting features keep their value among the diagram's settings. */
    @Override
    public void eSet(org.eclipse.emf.ecore.EStructuralFeature feature, Object newValue) {
        String key = JmodelPackageImpl.settingKey(feature);
        if (key != null) {
            // Anything other than Boolean.TRUE, null included, is stored as "false", so a later
            // eGet returns false for it.
            getVisibilities().put(key, String.valueOf(Boolean.TRUE.equals(newValue)));
            return;
        }
        super.eSet(feature, newValue);
    }

    @Override
    public boolean eIsSet(org.eclipse.emf.ecore.EStructuralFeature feature) {
        String key = JmodelPackageImpl.settingKey(feature);
        if (key != null) {
            // Only the presence of the key counts, so a stored "false" still counts as set.
            return getVisibilities().containsKey(key);
        }
        return super.eIsSet(feature);
    }

    @Override
    public void eUnset(org.eclipse.emf.ecore.EStructuralFeature feature) {
        String key = JmodelPackageImpl.settingKey(feature);
        if (key != null) {
            getVisibilities().remove(key);
            return;
        }
        super.eUnset(feature);
    }

    protected Object get(String featureName) {
        // settingKey must give null for the visibilities feature, because getVisibilities reads
        // that feature through here and eGet would otherwise call getVisibilities again without
        // end.
        return eGet(eClass().getEStructuralFeature(featureName));
    }

    @Override
    public EObject getOwnerElement() {
        return getRootElement();
    }

    @Override
    public void setOwnerNamespace(Namespace namespace) {
        setRootElement(namespace);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<Presentation> getPresentations() {
        return (List) getOwnedObjects();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> getVisibilities() {
        // A new wrapper on every call over the list in the visibilities feature; getVisibilityMap,
        // getProperties, getSettings and getProperty all go through it.
        return new KeyValueMap((List<String>) get("visibilities"));
    }

    @Override
    public Map<String, String> getVisibilityMap() {
        return getVisibilities();
    }

    @Override
    public boolean isEditable() {
        return Boolean.TRUE.equals(get("editable"));
    }

    @Override
    public String toString() {
        return eClass().getName() + "(" + getName() + ")";
    }

    @Override
    public EObject getOwner() {
        return getOwnerElement();
    }

    @Override
    public List<Presentation> getAllPresentations() {
        List<Presentation> all = new java.util.ArrayList<Presentation>();
        // eAllContents walks the whole containment tree, not only the owned objects, so
        // presentations nested in other elements are collected too, in tree order, into a new list
        // on each call.
        for (java.util.Iterator<EObject> it = eAllContents(); it.hasNext();) {
            EObject next = it.next();
            if (next instanceof Presentation) {
                all.add((Presentation) next);
            }
        }
        return all;
    }

    @Override
    public Map<String, String> getProperties() {
        return getVisibilities();
    }

    @Override
    public Map<String, String> getSettings() {
        return getVisibilities();
    }

    @Override
    public String getProperty(String key) {
        return getVisibilities().get(key);
    }

    /** The views that show the diagram; not stored with it. */
    private final transient java.util.List<net.dalvavo.jomt.jview.DiagramView> views = new java.util.concurrent.CopyOnWriteArrayList<net.dalvavo.jomt.jview.DiagramView>();

    @Override
    public void addView(net.dalvavo.jomt.jview.DiagramView view) {
        // Null and views already present are ignored, so each view is held once; the copy-on-write
        // list lets views be added or removed while others iterate over it.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void removeView(net.dalvavo.jomt.jview.DiagramView view) {
        views.remove(view);
    }
}
