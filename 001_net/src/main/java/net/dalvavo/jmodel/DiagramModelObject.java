package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * What a node of the diagram trees carries: the model object it shows and the object that
 * holds how it is viewed.
 */
public interface DiagramModelObject {

    /** The model object, or null. */
    Object getModelObject();

    /** The view-side object, or null. */
    Object getViewObject();

    /** The object the item stands for, when it is a model object; else null. */
    default EObject getEObject() {
        Object object = getModelObject();
        return object instanceof EObject ? (EObject) object : null;
    }

    /**
     * The presentation the item is drawn by: the object itself when it is a presentation, else
     * the view object when that is one; null otherwise.
     */
    default Presentation getPresentation() {
        Object object = getModelObject();
        if (object instanceof Presentation) {
            return (Presentation) object;
        }
        Object view = getViewObject();
        return view instanceof Presentation ? (Presentation) view : null;
    }

    /** The model element the item shows: the presentation's model, or the bare element itself. */
    default EObject getModel() {
        Object object = getModelObject();
        if (object instanceof Presentation) {
            return ((Presentation) object).getModel();
        }
        return getEObject();
    }

    /** The same as {@link #getModel()}. */
    default EObject getElement() {
        return getModel();
    }

    /** The same as {@link #getModel()}. */
    default EObject getModelElement() {
        return getModel();
    }

    /**
     * True when the item is a model element shown inside a presentation of another element (a
     * compartment row, for example).
     */
    default boolean isSubitem() {
        Presentation presentation = getPresentation();
        EObject object = getEObject();
        return presentation != null && object != null && object != presentation
                && object != presentation.getModel();
    }

    /** True when the item's styles are kept in its presentation under keys of its element. */
    default boolean isElementKeyed() {
        return isSubitem();
    }

    /** True when the item shows a UML element, whose font color may be set. */
    default boolean isFontColorEnabled() {
        return getElement() instanceof Element;
    }
}
