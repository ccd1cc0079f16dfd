package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.golf.widget.SelectionContext;

/**
 * An editor tab that shows one model object, with a selection of its own.
 */
public interface ModelTab {

    SelectionContext getSelectionContext();

    /** The model object the tab shows. */
    EObject getModelObject();
}
