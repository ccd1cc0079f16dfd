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

    protected Object get(String featureName) {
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
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void removeView(net.dalvavo.jomt.jview.DiagramView view) {
        views.remove(view);
    }
}
