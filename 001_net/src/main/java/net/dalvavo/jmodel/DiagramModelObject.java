package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * What a node of the diagram trees or an item drawn on a diagram carries: the model object it
 * shows, the object that holds how it is viewed, and, for items that start an action when they
 * are dropped on, the command they run. An item that stands for a part of a presentation (its
 * name row, a bottom line) is tagged with the name of that part.
 */
public class DiagramModelObject implements org.eclipse.core.runtime.IAdaptable {
    private final Object modelObject;
    private final Object viewObject;
    private final Object command;
    private Object tag;
    private Object index;

    protected DiagramModelObject() {
        this(null, null, null);
    }

    public DiagramModelObject(Object modelObject, Object viewObject) {
        this(modelObject, viewObject, null);
    }

    public DiagramModelObject(Object modelObject, Object viewObject, Object command) {
        this.modelObject = modelObject;
        this.viewObject = viewObject;
        this.command = command;
    }

    /** The model object, or null. */
    public Object getModelObject() {
        return modelObject;
    }

    /** The view-side object, or null. */
    public Object getViewObject() {
        return viewObject;
    }

    /** The command the item runs when something is dropped on it; null for none. */
    public Object getCommand() {
        return command;
    }

    /** The part of the presentation the item stands for (for example "name", "bottomLine"); null for the whole. */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The position of the item among the parts of its kind (an operand's index, for example); null for none. */
    public Object getIndex() {
        return index;
    }

    public void setIndex(Object index) {
        this.index = index;
    }

    /** The name of the part the item stands for; null for the whole presentation. */
    public String getPartName() {
        return tag == null ? null : tag.toString();
    }

    /** The same as getPartName. */
    public String getRole() {
        return getPartName();
    }

    /** The same as getPartName. */
    public String getShapeName() {
        return getPartName();
    }

    /** The same as getPartName: the feature row the item stands for. */
    public String getFeatureName() {
        return getPartName();
    }

    /** The same as getPartName: the attribute the item shows. */
    public String getAttributeName() {
        return getPartName();
    }

    /** The same as getModel. */
    public EObject getSemanticModel() {
        return getModel();
    }

    /** The same as getModel. */
    public EObject getUmlElement() {
        return getModel();
    }

    /** The diagram the item's presentation lies on; null without one. */
    public UMLDiagram getOwnerDiagram() {
        Presentation presentation = getPresentation();
        return presentation == null ? null : presentation.getDiagram();
    }

    /** The presentation the item's presentation is nested in; null for none. */
    public Presentation getParentPresentation() {
        Presentation presentation = getPresentation();
        return presentation instanceof JomtPresentation ? ((JomtPresentation) presentation).getParentPresentation() : null;
    }

    /** The same as getParentPresentation. */
    public Presentation getParent() {
        return getParentPresentation();
    }

    /** The stereotype the item's presentation shows; null for none. */
    public String getStereotype() {
        Presentation presentation = getPresentation();
        return presentation instanceof JomtPresentation ? ((JomtPresentation) presentation).getStereotype() : null;
    }

    /** The object the item stands for, when it is a model object; else null. */
    public EObject getEObject() {
        Object object = getModelObject();
        return object instanceof EObject ? (EObject) object : null;
    }

    /** The presentation of the item as what a selection of it is read as: a diagram element. */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        Presentation presentation = getPresentation();
        return adapter.isInstance(presentation) ? adapter.cast(presentation) : null;
    }

    /**
     * The presentation the item is drawn by: the object itself when it is a presentation, else
     * the view object when that is one; null otherwise.
     */
    public Presentation getPresentation() {
        Object object = getModelObject();
        if (object instanceof Presentation) {
            return (Presentation) object;
        }
        Object view = getViewObject();
        return view instanceof Presentation ? (Presentation) view : null;
    }

    /** The model element the item shows: the presentation's model, or the bare element itself. */
    public EObject getModel() {
        Object object = getModelObject();
        if (object instanceof Presentation) {
            return ((Presentation) object).getModel();
        }
        return getEObject();
    }

    /** The same as {@link #getModel()}. */
    public EObject getElement() {
        return getModel();
    }

    /** The same as {@link #getModel()}. */
    public EObject getModelElement() {
        return getModel();
    }

    /**
     * True when the item is a model element shown inside a presentation of another element (a
     * compartment row, for example).
     */
    public boolean isSubitem() {
        Presentation presentation = getPresentation();
        EObject object = getEObject();
        return presentation != null && object != null && object != presentation
                && object != presentation.getModel();
    }

    /** True when the item's styles are kept in its presentation under keys of its element. */
    public boolean isElementKeyed() {
        return isSubitem();
    }

    /** True when the item shows a UML element, whose font color may be set. */
    public boolean isFontColorEnabled() {
        return getElement() instanceof Element;
    }
}
